// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): holds the
// options the app sets.
package com.baidu.location;

/**
 * Stores options nothing here reads; the SDK applies them to requests.
 */
public class LocationClientOption {
	private String coorType;
	private String serviceName;
	private String addrType;
	private int priority;
	private int poiNumber;
	private boolean cacheDisabled;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
