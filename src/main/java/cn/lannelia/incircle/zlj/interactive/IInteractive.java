package cn.lannelia.incircle.zlj.interactive;

/**
 * 互动的基础接口定义
 */
public interface IInteractive {

    /**
     * like这个人
     */
    void Like();


}
