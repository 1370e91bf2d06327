package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Holds three parts that are written in a fixed order, to a buffer (save) or a file (load): header, sample header, then index.
 */
public final class AudioBundle {
    public AudioBundle(ChunkWriter batch, SampleHeader set, ModelHolder sampleIndex) {
        first = batch;
        second = set;
        third = sampleIndex;
    }

    public void save(ByteBuffer mapped) {
        first.writeTo(mapped);
        second.writeTo(mapped);
        third.writeTo(mapped);
    }

    public void load(RandomAccessFile f) throws IOException {
        daldador.bass.utils.D cursor = new daldador.bass.utils.D();

        first.writeToFile(f, cursor);
        second.writeToFile(f, cursor);
        third.saveFile(f, cursor);
    }

    public SampleHeader getSecond() {
        return second;
    }

    public ChunkWriter getFirst() {
        return first;
    }

    public ModelHolder getThird() {
        return third;
    }

    private final SampleHeader second;
    private final ModelHolder third;
    private final ChunkWriter first;
}
