/*
 * Stand-in for the ipaynow SDK's pay result (SZPlugin's WeChat payment through ipaynow), which
 * can't be had here. respCode "00" paid, "02" cancelled, "01" failed.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {

    public String respCode;
    public String errorCode;
    public String respMsg;
}
