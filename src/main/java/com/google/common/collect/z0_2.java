package com.google.common.collect;

// List view whose elements, size and partial-view state come from the backing collection.
final class z0_2 extends ImmutableAsList {

	final IndexedImmutableSet this$0;

	z0_2(IndexedImmutableSet backingList) {
		this.this$0 = backingList;
	}

	@Override
	public final Object get(int index) {
		return this.this$0.get(index);
	}

	@Override
	final boolean isPartialView() {
		return this.this$0.isPartialView();
	}

	@Override
	public final int size() {
		return this.this$0.size();
	}
	
	@Override
	final ImmutableCollection delegateCollection() {
		return this.this$0;
	}
}
