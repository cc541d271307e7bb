/*
 * Response with two int flags from the JSON, is_china_mainland_ip and is_ip_whitelist, exposed
 * both as raw ints and as booleans.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class ChinaMainIpResp {
    @SerializedName("is_china_mainland_ip")
    private int isChinaIP;
    @SerializedName("is_ip_whitelist")
    private int whiteList;

    /**
     * 是否是大陆IP
     */
    public boolean isChinaIP(){
        // Only the exact value 1 counts as true; 0, 2 and -1 all give false.
        return isChinaIP == 1;
    }

    /**
     * 是否是白名单
     */
    public boolean isWhiteList(){
        return whiteList == 1;
    }

    public void setIsChinaIP(int isChinaIP) {
        this.isChinaIP = isChinaIP;
    }

    public int getIsChinaIP() {
        return isChinaIP;
    }

    public int getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(int whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * The only constructor takes both flags positionally, mainland flag first.
     */
    public ChinaMainIpResp(int isChinaIP, int whiteList) {
        this.isChinaIP = isChinaIP;
        this.whiteList = whiteList;
    }
}
