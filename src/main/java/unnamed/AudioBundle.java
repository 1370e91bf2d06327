package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Holds three parts that are saved and loaded in a fixed order: header, sample header, then index.
 */
public final class AudioBundle {
    public AudioBundle(BundleHeader batch, SampleHeader set, SampleIndex sampleIndex) {
        first = batch;
        second = set;
        third = sampleIndex;
    }

    public void save(ByteBuffer mapped) {
        first.write(mapped);
        second.write(mapped);
        third.write(mapped);
    }

    public void load(RandomAccessFile f) throws IOException {
        daldador.bass.utils.D cursor = new daldador.bass.utils.D();

        first.read(f, cursor);
        second.read(f, cursor);
        third.read(f, cursor);
    }

    public SampleHeader getSecond() {
        return second;
    }

    public BundleHeader getFirst() {
        return first;
    }

    public SampleIndex getThird() {
        return third;
    }

    private final SampleHeader second;
    private final SampleIndex third;
    private final BundleHeader first;
}
