/*
 * Builds restcomm audio recorders that write to a given file. init runs once after construction
 * and creates a wall-clock scheduler and a recorder factory. produceRecorder needs that factory,
 * so init must run first. Spring makes sure of this through PostConstruct, and main calls init by
 * hand. For each request, produceRecorder splits the target path into a directory and a file name
 * and sets both on a new recorder. main is a standalone run that streams a raw linear PCM file
 * into a recorder between activate and deactivate.
 */
package com.valnonix.serv.audio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.annotation.PostConstruct;

import org.restcomm.media.resource.recorder.audio.AudioRecorderFactory;
import org.restcomm.media.scheduler.Clock;
import org.restcomm.media.scheduler.PriorityQueueScheduler;
import org.restcomm.media.scheduler.WallClock;
import org.restcomm.media.spi.format.AudioFormat;
import org.restcomm.media.spi.format.Format;
import org.restcomm.media.spi.format.FormatFactory;
import org.restcomm.media.spi.listener.TooManyListenersException;
import org.restcomm.media.spi.memory.Frame;
import org.restcomm.media.spi.memory.Memory;
import org.restcomm.media.spi.recorder.Recorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 录音文件保存
 */
@Service
public class AudioRecorderService {

    private static final Logger log = LoggerFactory.getLogger(AudioRecorderService.class);


    private AudioRecorderFactory audioRecorderFactory;

    /**
     * Service 初始化
     */
    @PostConstruct
    protected void init(){
        // All recorders made by the factory share the scheduler built on this wall clock.
        Clock clock = new WallClock();
        PriorityQueueScheduler scheduler = new PriorityQueueScheduler(clock);
        audioRecorderFactory = new AudioRecorderFactory(scheduler);
    }

    /**
     * 制造语音录音
     * @param filePath
     * @param appendFile
     * @return
     * @throws TooManyListenersException
     * @throws IOException
     */
    public Recorder produceRecorder(String filePath, boolean appendFile) throws TooManyListenersException, IOException {
        File file = new File(filePath);
        // getParentFile returns null for a bare file name, so filePath must include a directory
        // part.
        String dir = file.getParentFile().getAbsolutePath();
        String filename = file.getName();
        Recorder recorder = audioRecorderFactory.produce();
        recorder.setRecordDir(dir);
        // The appendFile flag goes straight to the recorder, which decides whether to append to an
        // existing file or replace it.
        recorder.setRecordFile(filename, appendFile);
        return recorder;
    }

    public static void main(String[] args) throws TooManyListenersException, IOException {
        // Describes every frame sent below: linear PCM, 8000 Hz, 16-bit, one channel.
        AudioFormat format = FormatFactory.createAudioFormat("linear", 8000, 16, 1);

        AudioRecorderService recorderService = new AudioRecorderService();
        recorderService.init();
        Recorder recorder = recorderService.produceRecorder("D:\\var\\log\\fusion_srv\\rec_data\\record.wav", false);

        recorder.activate();

        String path = "/tmp/8k_1_16.pcm";
        byte[] data = new byte[1024];
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)))) {
            int size = -1;
            int index = 0;
             // read returns -1 at end of stream, which ends the loop. Only size bytes are copied,
             // so a 2500-byte file gives frames of 1024, 1024 and 452 bytes.
             while ((size = bis.read(data)) > 0) {
                 // Each chunk needs its own frame because the next read overwrites the data
                 // buffer.
                 Frame frame = Memory.allocate(size);
                 System.arraycopy(data, 0, frame.getData(), 0, size);
                 frame.setTimestamp(System.currentTimeMillis());
                 frame.setOffset(0);
                 // Sequence numbers run 0, 1, 2, … in read order.
                 frame.setSequenceNumber(index++);
                 frame.setLength(size);
                 frame.setEOM(false);
                 frame.setFormat((Format) format);
                 recorder.perform(frame);
             }
        }
        // Deactivation happens only after the input stream has been closed, once every frame has
        // been performed.
        recorder.deactivate();

    }

}
