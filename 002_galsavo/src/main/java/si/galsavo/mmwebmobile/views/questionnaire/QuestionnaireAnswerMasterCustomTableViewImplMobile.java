package si.galsavo.mmwebmobile.views.questionnaire;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

import si.galsavo.common.utils.Null;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The answers of a questionnaire on a phone. Its columns are the ones its presenter sets, so the
 * table has no bean of its own.
 */
public class QuestionnaireAnswerMasterCustomTableViewImplMobile implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<Null> lazyCustomTable;

	public QuestionnaireAnswerMasterCustomTableViewImplMobile(EventBus eventBus, ProxyMobileViewData proxy) {
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), Null.class, null, null);
	}

	public LazyCustomTable<Null> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
