package si.galsavo.mmweb.js.mobile;

/** The answer of the browser to whether the page runs inside the marina's mobile app, and which one. */
public class MobileInterfaceCheckResponse {

	/** The app's interface the page can reach; printing to a mobile printer needs a known one. */
	public enum NativeInterface {
		ANDROID,
		IOS,
		UNKNOWN;

		public boolean isKnown() {
			return this != UNKNOWN;
		}
	}

	private final NativeInterface nativeInterface;

	public MobileInterfaceCheckResponse(NativeInterface nativeInterface) {
		this.nativeInterface = nativeInterface;
	}

	public NativeInterface getNativeInterface() {
		return nativeInterface;
	}
}
