/*
 * PraiseContent holds a piece of text and its numeric id as public fields, with no accessors or
 * constructors.
 */
package cn.lannelia.incircle.zlj.bean.resp;

public class PraiseContent {

    public String content;
    public int id;
}
