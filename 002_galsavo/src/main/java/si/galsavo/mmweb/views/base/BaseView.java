package si.galsavo.mmweb.views.base;

/** What every presenter may ask of its view, on a desktop window or a mobile page alike. */
public interface BaseView {

	void setViewCaption(String caption);
}
