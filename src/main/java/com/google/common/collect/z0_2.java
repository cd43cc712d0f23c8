package com.google.common.collect;

// List view whose elements, size and partial-view state come from the backing collection.
final class z0_2 extends l_2 {

	final a1_2 this$0;

	z0_2(a1_2 backingList) {
		this.this$0 = backingList;
	}

	@Override
	public final Object get(int index) {
		return this.this$0.get(index);
	}

	@Override
	final boolean n() {
		return this.this$0.n();
	}

	@Override
	public final int size() {
		return this.this$0.size();
	}
	
	@Override
	final s_2 v() {
		return this.this$0;
	}
}
