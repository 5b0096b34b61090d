package com.zenlavia.libuuid.net;

/**
 * The payload of the device-id reply: the id the server gave.
 */
class GetUUIDCmd$ResponseStructure$ReturnMsg {

	public String apuuid;

	public String getApuuid() {
		return apuuid;
	}
	public void setApuuid(String apuuid) {
		this.apuuid = apuuid;
	}
}
