/*
 * Contract for connecting to and disconnecting from a beacon service, with a do-nothing null
 * provider.
 */
package com.syrivel.beacon.polestar.service;

public interface BeaconServiceProvider {
	
	public static final BeaconServiceProvider NULL_PROVIDER = new BeaconServiceProvider() {
		
		@Override
		public void disconnect() {
		}
		
		@Override
		public void connect() {
		}
	};
	
	void connect();
	
	void disconnect();
	
}
