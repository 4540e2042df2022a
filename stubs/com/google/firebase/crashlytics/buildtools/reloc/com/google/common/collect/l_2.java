// Stand-in for the relocated copy of Guava's ImmutableList that the billing code was built with (its obfuscated
// name kept): it hands on to Guava's own ImmutableList.
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect;

import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

public final class l_2<E> extends ForwardingList<E> {
    private final ImmutableList<E> delegate;

    private l_2(ImmutableList<E> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected List<E> delegate() {
        return delegate;
    }

    /** ImmutableList.copyOf. */
    public static <E> l_2<E> n(Collection<? extends E> elements) {
        return new l_2<>(ImmutableList.copyOf(elements));
    }

    /** ImmutableList.of. */
    public static <E> l_2<E> q(E element) {
        return new l_2<>(ImmutableList.of(element));
    }
}
