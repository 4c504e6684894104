package sampler.core;

final class EntryIterator2
    extends MapIterator {

    EntryIterator2(OpenHashMap map) {
        super(map);
    }

    public final Object next() {
        this.advance();
        final int i = this.currentIndex();
        final Object key = this.map.keys[i];

        return new MapEntry(this, key, i);
    }

}
