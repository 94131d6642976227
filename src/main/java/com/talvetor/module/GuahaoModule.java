/*
 * Guice module that binds each injected service interface to one implementation. It covers the
 * JSON generator, the request-result handler, the server client and the server stub, then the push
 * and storage managers, and finally the chat manager. A class that asks the injector for one of
 * these interfaces receives the bound class, so swapping an implementation means changing only its
 * line here.
 */
package com.talvetor.module;

import com.google.inject.AbstractModule;
import com.talvetor.palm.wuhantongji.push.manager.IPushManager;
import com.talvetor.palm.wuhantongji.push.manager.IStorageManager;
import com.talvetor.palm.wuhantongji.push.manager.impl.PushManagerImpl;
import com.talvetor.palm.wuhantongji.push.manager.impl.PushStorageManagerImpl;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatManagerImpl;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.IEChatManager;
import com.talvetor.server.module.IGuahaoServerStub;
import com.talvetor.server.module.IJsonObjectGenerator;
import com.talvetor.server.module.IRequestResultHandler;
import com.talvetor.server.module.IServerClient;
import com.talvetor.server.moduleImpl.GuahaoServerStubImpl;
import com.talvetor.server.moduleImpl.JsonObjectGeneratorImpl;
import com.talvetor.server.moduleImpl.RequestResultHandlerImpl;
import com.talvetor.server.moduleImpl.ServerClientImpl;

public class GuahaoModule extends AbstractModule {

	@Override
	protected void configure() {
		// The order of these bind calls does not matter, because Guice collects all of them when
		// the injector is built.
		bind(IJsonObjectGenerator.class).to(JsonObjectGeneratorImpl.class);
		bind(IRequestResultHandler.class).to(RequestResultHandlerImpl.class);
		bind(IServerClient.class).to(ServerClientImpl.class);
		bind(IGuahaoServerStub.class).to(GuahaoServerStubImpl.class);
		
		bind(IPushManager.class).to(PushManagerImpl.class);
		bind(IStorageManager.class).to(PushStorageManagerImpl.class);
		
		bind(IEChatManager.class).to(EChatManagerImpl.class);
	}

}
