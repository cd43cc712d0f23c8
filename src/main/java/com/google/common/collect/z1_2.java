package com.google.common.collect;

import welvevik.util.MiscUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Spliterator;

final class z1_2 extends ImmutableList {
	final transient Object element;

	z1_2(Object element) {
		// Rejects a null element with a NullPointerException.
		element.getClass();
		this.element = element;
	}

	@Override
	public final Object get(int index) {
		MiscUtil.checkElementIndex(index, 1);
		return this.element;
	}

	@Override
	public final UnmodifiableIterator iterator() {
		return this.o_3();
	}

	@Override
	final boolean isPartialView() {
		return false;
	}

	public final UnmodifiableIterator o_3() {
		return Iterators.singletonIterator(this.element);
	}

	@Override
	public final int size() {
		return 1;
	}
	
	@Override
    public final Spliterator spliterator() {
		return Collections.singleton(this.element).spliterator();
	}

	@Override
	public final String toString() {
		String elementToString = this.element.toString();
		// Capacity is the text length plus two for the brackets, e.g. "ab" gives 4 for "[ab]".
		StringBuilder sb = new StringBuilder(String.valueOf(elementToString).length() + 2).append('[').append(elementToString);
		sb.append(']');
		return sb.toString();
	}
	
	@Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
		MiscUtil.checkPositionIndexes(fromIndex, toIndex, 1);
		// An empty range gives the empty list; any other accepted range for size 1 is 0 to 1, the whole
		// list, so this list is returned.
		return fromIndex == toIndex ? ImmutableList.of() : this;
	}
}
