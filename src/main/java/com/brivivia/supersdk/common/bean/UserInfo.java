/*
 * Describes the logged-in user: a plugin builds one and hands it to setCurrentUser or
 * notifyLoginSuccess, and DefaultSdkPlugin's logout sets the current user back to null. It keeps
 * two tokens apart, one for the SDK server and one for the game, and also holds the balance, birth
 * date and an identity-verify value.
 */
package com.brivivia.supersdk.common.bean;

/**
 * 已登录的用户
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String nickName;
    private String unixTime;
    private String tokenInner; // SDK服务器token
    private String token; // 游戏token
    /**
     * A double, so a fractional balance is kept as given.
     */
    private double coinNum;
    private boolean newUser;
    private String birthDate;
    /**
     * An int rather than a flag; isIdentityVerify returns the stored number unchanged, not a
     * boolean.
     */
    private int identityVerify;

    public UserInfo() {
    }

    /**
     * Sets only the user id and the game token; every other field keeps its default until it is
     * set.
     */
    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public String getTokenInner() {
        return tokenInner;
    }

    public void setTokenInner(String tokenInner) {
        this.tokenInner = tokenInner;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public double getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(double coinNum) {
        this.coinNum = coinNum;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int isIdentityVerify() {
        return identityVerify;
    }

    public void setIdentityVerify(int identityVerify) {
        this.identityVerify = identityVerify;
    }

    @Override
    public String toString() {
        // Leaves out both tokens, so a logged user does not print them.
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", nickName=" + nickName
                + ", unixTime=" + unixTime + ", coinNum=" + coinNum + ", newUser=" + newUser
                + ", birthDate=" + birthDate + ", identityVerify=" + identityVerify + "}";
    }
}
