// Stand-in for the comScore SDK's Configuration: clients added here report nowhere.
package com.comscore;

public class Configuration {
	public void addClient(PublisherConfiguration client) {
	}
}
