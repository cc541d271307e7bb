package com.hyphenate.easeui.manager;

import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate UI kit's EaseMessageTypeSetManager: the message row delegates the
 * message list uses, in registration order, and the default one for messages none accepts
 * (EaseTextAdapterDelegate unless set).
 */
public class EaseMessageTypeSetManager {

    private static final EaseMessageTypeSetManager INSTANCE = new EaseMessageTypeSetManager();

    private final List<Class<? extends EaseMessageAdapterDelegate>> types = new ArrayList<>();
    private Class<? extends EaseMessageAdapterDelegate> defaultType = EaseTextAdapterDelegate.class;

    private EaseMessageTypeSetManager() {
    }

    public static EaseMessageTypeSetManager getInstance() {
        return INSTANCE;
    }

    public synchronized EaseMessageTypeSetManager addMessageType(Class<? extends EaseMessageAdapterDelegate> type) {
        if (!types.contains(type)) {
            types.add(type);
        }
        return this;
    }

    public synchronized EaseMessageTypeSetManager setDefaultMessageType(Class<? extends EaseMessageAdapterDelegate> type) {
        defaultType = type;
        return this;
    }

    /**
     * New instances of the registered delegates in order, the default one last.
     */
    public synchronized List<EaseMessageAdapterDelegate> createDelegates() {
        List<EaseMessageAdapterDelegate> delegates = new ArrayList<>();
        for (Class<? extends EaseMessageAdapterDelegate> type : types) {
            delegates.add(newDelegate(type));
        }
        delegates.add(newDelegate(defaultType));
        return delegates;
    }

    private static EaseMessageAdapterDelegate newDelegate(Class<? extends EaseMessageAdapterDelegate> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
