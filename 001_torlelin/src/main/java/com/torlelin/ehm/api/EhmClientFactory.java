/*
 * Builds client proxies for two remote services over Spring HTTP invoker, giving both the same
 * fixed settings through AgentManagementClientFactory.configureService.
 */
package com.torlelin.ehm.api;

import com.torlelin.cloudagent.api.AgentManagementClientFactory;
import com.torlelin.cloudagent.api.TestRunFacade;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

@Deprecated
public class EhmClientFactory {


	public static EhmFacade create(String remoteHost, int remotePort, int soTimeout, boolean secured) {
		final HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
		String scheme = secured ? "https" : "http";
		factory.setServiceUrl(scheme + "://" + remoteHost + ":" + remotePort + EhmFacade.REMOTING_PATH);
		factory.setServiceInterface(EhmFacade.class);
		AgentManagementClientFactory.configureService(factory, soTimeout, 100,5, 5000, false);
		return (EhmFacade) factory.getObject();
	}

	/**
	 * Follows the same steps as create, but targets TestRunFacade.REMOTING_PATH and returns that
	 * interface instead.
	 */
	public static TestRunFacade createTestRunFacade(String remoteHost, int remotePort, int soTimeout, boolean secured) {
		final HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
		String scheme = secured ? "https" : "http";
		factory.setServiceUrl(scheme + "://" + remoteHost + ":" + remotePort + TestRunFacade.REMOTING_PATH);
		factory.setServiceInterface(TestRunFacade.class);
		AgentManagementClientFactory.configureService(factory, soTimeout, 100,5, 5000, false);
		return (TestRunFacade) factory.getObject();
	}


}
