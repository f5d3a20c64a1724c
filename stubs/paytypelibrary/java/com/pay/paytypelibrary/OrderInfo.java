// Plain stand-in for the Sand cashier SDK's result (com.pay.paytypelibrary.OrderInfo), passed back as the "orderInfo" extra.
package com.pay.paytypelibrary;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tokenId, tradeNo, sandTn, tradeUrl, wxAppId, ghOriId, pathUrl, miniProgramType;

    public String getTokenId() { return tokenId; }
    public void setTokenId(String v) { tokenId = v; }
    public String getTradeNo() { return tradeNo; }
    public void setTradeNo(String v) { tradeNo = v; }
    public String getSandTn() { return sandTn; }
    public void setSandTn(String v) { sandTn = v; }
    public String getTradeUrl() { return tradeUrl; }
    public void setTradeUrl(String v) { tradeUrl = v; }
    public String getWxAppId() { return wxAppId; }
    public void setWxAppId(String v) { wxAppId = v; }
    public String getGhOriId() { return ghOriId; }
    public void setGhOriId(String v) { ghOriId = v; }
    public String getPathUrl() { return pathUrl; }
    public void setPathUrl(String v) { pathUrl = v; }
    public String getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(String v) { miniProgramType = v; }
}
