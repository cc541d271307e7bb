/*
 * Binds the flip-card view to behaviour inherited from InteractivePresenter and adds none of its
 * own.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.FlipCardContact;

public class FlipCardPresenter extends InteractivePresenter<FlipCardContact.View>
    implements FlipCardContact.Presenter {}
