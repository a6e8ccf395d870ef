/*
 * Carries one payment between the game and the SDK. The game sets the order fields; serverPayData,
 * serverOrderId, serverExt and flagMsg are for data the SDK adds after requesting pay data. Unset
 * fields stay null, or 0 for price.
 */
package com.brivivia.supersdk.common.bean;

/**
 * 支付参数：游戏填写订单信息，SDK补充服务器返回的支付数据
 */
public class PayInfoBean {
    /**
     * For example 600 means 6.00 in the currency named by priceUnitDesc.
     */
    private int price; // 单位：分
    /**
     * A currency label; the example game sets CNY.
     */
    private String priceUnitDesc;
    /**
     * The game's own order id; the example game also builds ext1 from it.
     */
    private String orderId;
    private String productId;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Free-form game data; the example game sets it to ext- plus the order id.
     */
    private String ext1;
    /**
     * The game leaves this and the three fields below unset.
     */
    private String serverPayData;
    private String serverOrderId;
    private String serverExt;
    private String flagMsg;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceUnitDesc() {
        return priceUnitDesc;
    }

    public void setPriceUnitDesc(String priceUnitDesc) {
        this.priceUnitDesc = priceUnitDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerOrderId() {
        return serverOrderId;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public String getServerExt() {
        return serverExt;
    }

    public void setServerExt(String serverExt) {
        this.serverExt = serverExt;
    }

    public String getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }

    @Override
    public String toString() {
        // Prints every field as stored, both the game's order fields and the SDK's server fields,
        // so one logged line shows the whole bean.
        return "PayInfoBean{price=" + price + ", priceUnitDesc=" + priceUnitDesc + ", orderId=" + orderId
                + ", productId=" + productId + ", serverId=" + serverId + ", roleId=" + roleId
                + ", roleName=" + roleName + ", ext1=" + ext1 + ", serverPayData=" + serverPayData
                + ", serverOrderId=" + serverOrderId + ", serverExt=" + serverExt + ", flagMsg=" + flagMsg + "}";
    }
}
