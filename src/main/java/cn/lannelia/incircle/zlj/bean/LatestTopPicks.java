/*
 * Pairs a list of TopPicksResp.TopPicks entries with a type string. The list is stored by
 * reference rather than copied, and both fields are null after the no-argument constructor.
 */
package cn.lannelia.incircle.zlj.bean;

import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;

import java.util.List;

/**
 * 最新TopPicks数据
 */
public class LatestTopPicks {

    /**
     * 最新topPicks
     */
    private List<TopPicksResp.TopPicks> latestTopPicks;

    /**
     * topPicks的类型
     */
    private String type;
    
    public LatestTopPicks() {
    }

    /**
     * Stores the caller's list as-is, so later changes to it show through getLatestTopPicks.
     */
    public LatestTopPicks(List<TopPicksResp.TopPicks> latestTopPicks, String type) {
        this.latestTopPicks = latestTopPicks;
        this.type = type;
    }

    public List<TopPicksResp.TopPicks> getLatestTopPicks() {
        return latestTopPicks;
    }

    public void setLatestTopPicks(List<TopPicksResp.TopPicks> latestTopPicks) {
        this.latestTopPicks = latestTopPicks;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
