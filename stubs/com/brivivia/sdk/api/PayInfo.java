/*
 * Stand-in for the channel's own login and billing SDK (com.brivivia.sdk.api), which can't be
 * had here. Only the members that plugin.BTGoSdkPlugin calls are here; see BTGoSDK.
 */
package com.brivivia.sdk.api;

public class PayInfo {
    private int money;
    private int buyNum;
    String orderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String ext;

    public void setMoney(int money) {
        this.money = money;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "PayInfo{money=" + money + ", buyNum=" + buyNum + ", orderId=" + orderId + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId=" + serverId
                + ", serverName=" + serverName + ", ext=" + ext + "}";
    }
}
