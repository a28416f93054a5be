package si.galsavo.mmweb.views.base;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;

/**
 * A screen's presenter. Its view posts on the presenter bus, where the presenter's @Subscribe
 * handlers answer; what the presenter posts on the global bus reaches the presenter that opened it,
 * whose own presenter bus that is.
 */
public abstract class BasePresenter {

	private final EventBus globalEventBus;
	private final EventBus presenterEventBus;
	private final ProxyData proxy;

	public BasePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, BaseView view) {
		this.globalEventBus = globalEventBus;
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		presenterEventBus.register(this);
	}

	public EventBus getGlobalEventBus() {
		return globalEventBus;
	}

	public EventBus getPresenterEventBus() {
		return presenterEventBus;
	}

	public ProxyData getProxy() {
		return proxy;
	}

	public EjbProxy getEjbProxy() {
		return proxy.getEjbProxy();
	}

	public MarinaProxy getMarinaProxy() {
		return proxy.getMarinaProxy();
	}
}
