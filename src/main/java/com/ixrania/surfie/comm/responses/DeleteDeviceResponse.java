package com.ixrania.surfie.comm.responses;

/**
 * Answer of deleteDevice.
 */
public class DeleteDeviceResponse extends BaseResponse {
}
