/*
 * Decides whether a byte audio packet contains voice. checkVoice widens each byte to a short,
 * slides a 160-sample window in steps of 80, and scores every window with ft_chk_voice. That
 * method checks the two 80-sample halves with an average-level silence detector and a peak scan,
 * then marks the window silent when the peak or the mean count of deviating samples is below the
 * configured limits. The detectors keep their levels, counters and adaptive thresholds in instance
 * fields and a static field, so each call depends on the packets processed before it, across all
 * callers of this service.
 */
package com.valnonix.serv.service;

import java.util.Arrays;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 精简版VAD
 * <p/>
 * 简单的语音检测（Voice Activity Detection / Speech Detection ），检测是否有声音（静音）
 */
@Service
public class VADDectorService {

    private final static Logger log = LoggerFactory.getLogger(VADDectorService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));
    /**
     * The injected values replace the field initializers: 100 and 30 when the properties are
     * absent.
     */
    @Value("${media-plugin-vad-noise-threshold.max-value-threshold:100}")
    int vadMaxValue = 126;
    @Value("${media-plugin-vad-noise-threshold.avg-value-threshold:30}")
    int vadAvgValue = 65;

    private static final int MAX_VAD_NUM = 5;

    private static final int VAD_RECALC_ON_VOICED = 4000;

    private static final int VAD_RECALC_ON_SILENCE = 2000;

    private static final int VAD_BEFORE_SILENCE = 400; //  音频转为静止前的持续时间

    private static final int VAD_THRESHOLD = 2000; // 音频转为静止的阈值

    private static final int VAD_SILENCE_DET_MAX_THRESHOLD = 65536; //音频转为静止的最大阈值

    private static final int VAD_STATE_SILENCE = 0; // 处于静音时

    private static final int VAD_STATE_START_SILENCE = 1; // 处于开始静音时

    private static final int VAD_STATE_VOICED = 2; //  不处于静音时

    boolean ft_flg_init_sd = false;

    int ft_vad_mode; // vad模式

    int ft_vad_ptime; // vad数据包时间

    int ft_vad_threshold; // vad阈值

    int ft_vad_sum_level; // vad 电平累计

    int ft_vad_sum_cnt = 1; // vad 次数

    int ft_vad_silence_timer; // vad 静音计时器

    int ft_vad_voiced_timer; // vad 正常计时器

    int ft_vad_state = 0;// vad 状态

    int ft_vad_recalc_on_voiced; // vad 未处于静音时的持续时间

    int ft_vad_recalc_on_silence; // vad 处于静音时的持续时间

    int ft_vad_before_silence; // vad 转为静音前的持续时间

    int ft_vad_chk_val = 8000; // vad 检查阈值

    int ft_tmp_level; // vad 临时阈值

    int ft_v0_count; // vad 计数器

    int ft_pc_level;

    int ft_pkt_num = 20;

    private static final int VAD_MODE_NONE = 0;

    private static final int VAD_MODE_FIXED = 1;

    private static final int VAD_MODE_ADAPTIVE = 2;
    /**
     * Static, so this value is shared by every instance and is overwritten on each window.
     */
    static int avg_level = 0;//平均有效值，用以判断环境噪声
    short[] dataTemp;

    public int ft_chk_voice(short[] chk_pcm, int pcm_len) {
        int voice_len_FRAME = 80;

        int voice_level = 0;
        int max_level = 0;
        int[] level = new int[2];

        boolean flg_vad = false;

        flg_vad = false;
        int sum_level = 0;
        max_level = 0;

        // voice_level receives ft_v0_count, the number of samples in the half whose squared
        // deviation from the previous mean level exceeds 300.
        int[] ret = ft_silence_det_detect(chk_pcm, voice_len_FRAME, voice_level);
        flg_vad |= (ret[0] == 1);
        voice_level = ret[1];
        // max_level is passed into the second scan, so it ends as the peak absolute sample over
        // both halves.
        int[] result = ft_switch_chk_vad(chk_pcm, voice_len_FRAME, max_level);
        sum_level = result[0];
        max_level = result[1];

        level[0] = voice_level;

        // For the 160-sample windows built by checkVoice, this is the second 80 samples.
        short[] subData = Arrays.copyOfRange(chk_pcm, 80, chk_pcm.length);
        // 后半段
        ret = ft_silence_det_detect(subData, voice_len_FRAME, voice_level);
        flg_vad |= (ret[0] == 1);
        voice_level = ret[1];
        result = ft_switch_chk_vad(subData, voice_len_FRAME, max_level);
        sum_level = result[0];
        max_level = result[1];

        level[1] = voice_level;

        int rst = 0;
        // The samples are widened bytes, so the peak is at most 128. With the default limit of
        // 100, a window is silent unless some sample has a magnitude of at least 100.
        if (max_level < vadMaxValue) {//环境噪声小时，判断为静音
            flg_vad = true;
        }
        //获取增音频数组的平均有效值，判断是否杂音，小于阀值，将判断为静音
        avg_level = (Math.abs(level[0]) + Math.abs(level[1])) / 2;
        //判断为静音的条件，有效值最大值小于vadMaxValue 或 平均有效值小于vadAvgValue
        if (avg_level < vadAvgValue) {//环境噪声小时，判断为静音
            flg_vad = true;
        }

        // A window scores 1 (voiced) only when the detector and both level tests all leave the
        // flag false.
        if (!flg_vad) {
            rst = 1;
        }
        log.debug(MARKER,"vad result, max level: {}, avg_level: {}, ", max_level, avg_level);
        return rst;
    }

    /**
     * The lvl argument is ignored and replaced by the count that ft_silence_calc_avg_signal has
     * just stored.
     */
    int[] ft_silence_det_detect(short[] samples, int count, int lvl) {
        int level = ft_silence_calc_avg_signal(samples, count);

        // The mean of this half becomes the reference that the next call's deviation count is
        // measured against.
        ft_tmp_level = level;
        lvl = ft_v0_count;

        return new int[]{ft_silence_det_apply(level) ? 1 : 0, lvl};
    }

    int[] ft_switch_chk_vad(short[] buf_vad, int buf_len, int max_lvl) {

        int xx = 0;
        int sum = 0;
        int k = max_lvl;
        if (buf_len < 1) {
            return new int[]{0, k};
        }

        // This counts the samples louder than ft_vad_chk_val and tracks the peak, starting from
        // max_lvl.
        for (int i = 0; i < buf_len; ++i) {
            int val = Math.abs(buf_vad[i]);
            if (val > ft_vad_chk_val) {
                xx++;
            }

            if (val > k) {
                k = val;
            }

            sum += val;
        }

        // The mean absolute value of this buffer becomes the count threshold for the next call.
        ft_vad_chk_val = sum / buf_len;
        return new int[]{xx, k};
    }

    int ft_silence_calc_avg_signal(short[] samples, int count) {

        int sum = 0;
        int v = 0;
        int pwr = 0;
        int pc = 0;
        int v0_num = 0;

        if (count < 1) {
            return 0;
        }

        // Returns the mean absolute sample. Each magnitude minus the previous mean is squared, and
        // squares above 300 are counted. Because 17 squared is 289 and 18 squared is 324, a
        // deviation of 18 or more counts. Example: with a previous mean of 10, a sample of -40
        // gives 30 squared, 900, so it is counted.
        for (int i = 0; i < count; i++) {

            short val = samples[i];
            if (val < 0) {
                v = -val;
                sum -= val;
            } else {
                v = val;
                sum += val;
            }
            v -= ft_tmp_level;
            pwr = v * v;
            pc += pwr;
            if (pwr > 300) {
                v0_num++;
            }
        }
        ft_v0_count = v0_num;
        ft_pc_level = pc;

        return sum / count;
    }

    // 静默检测方法，模式：0 不检测，1 固定阈值，2 自适应
    boolean ft_silence_det_apply(int level) {

        // With ft_vad_mode at its default 0 this returns false, and the silence flag then comes
        // only from the level tests in ft_chk_voice.
        if (ft_vad_mode == VAD_MODE_NONE) {
            return false;
        }

        if (ft_vad_mode == VAD_MODE_FIXED) {
            return level < ft_vad_threshold;
        }

        // Resetting the running sum and count keeps the sum from growing without bound.
        if (ft_vad_sum_cnt > 30000) {
            ft_vad_sum_level = 0;
            ft_vad_sum_cnt = 0;
        }

        ft_vad_sum_level = ft_vad_sum_level + level;
        ft_vad_sum_cnt = ft_vad_sum_cnt + 1;
        int avg_recent_level = ft_vad_sum_level / ft_vad_sum_cnt;

        // Levels at or above VAD_SILENCE_DET_MAX_THRESHOLD always count as voice, whatever the
        // threshold is.
        if ((level > ft_vad_threshold) || (level >= VAD_SILENCE_DET_MAX_THRESHOLD)) {
            ft_vad_silence_timer = 0;
            ft_vad_voiced_timer = ft_vad_voiced_timer + ft_vad_ptime;

            switch (ft_vad_state) {
                case VAD_STATE_SILENCE:
                case VAD_STATE_START_SILENCE:
                    ft_vad_state = VAD_STATE_VOICED;
                    ft_vad_sum_level = level;
                    ft_vad_sum_cnt = 1;
                    break;
                case VAD_STATE_VOICED:
                    if (ft_vad_voiced_timer > ft_vad_recalc_on_voiced) {
                        // After a long voiced stretch the threshold moves halfway to the recent
                        // mean. For example, a threshold of 40 and a mean of 60 give 50.
                        ft_vad_threshold = (ft_vad_threshold + avg_recent_level) >> 1;
                        ft_vad_voiced_timer = 0;
                        ft_vad_sum_level = avg_recent_level;
                        ft_vad_sum_cnt = 1;
                    }
                    break;
            }
        } else {
            ft_vad_voiced_timer = 0;
            // The timers advance by ft_vad_ptime per call. For example, with ft_vad_ptime 20 and
            // ft_vad_before_silence 400, 20 consecutive quiet calls switch the state to SILENCE.
            ft_vad_silence_timer = ft_vad_silence_timer + ft_vad_ptime;

            switch (ft_vad_state) {
                case VAD_STATE_SILENCE:
                    if (ft_vad_silence_timer >= ft_vad_recalc_on_silence) {
                        // In silence the threshold is reset to twice the recent mean, so a mean of
                        // 15 gives 30.
                        ft_vad_threshold = avg_recent_level << 1;
                        ft_vad_silence_timer = 0;
                        ft_vad_sum_level = avg_recent_level;
                        ft_vad_sum_cnt = 1;
                    }
                    break;

                case VAD_STATE_START_SILENCE:
                    break;

                case VAD_STATE_VOICED:
                    ft_vad_state = VAD_STATE_START_SILENCE;
                    ft_vad_sum_level = level;
                    ft_vad_sum_cnt = 1;
                    break;
            }
            if (ft_vad_state != VAD_STATE_SILENCE) {
                if (ft_vad_silence_timer >= ft_vad_before_silence) {
                    ft_vad_state = VAD_STATE_SILENCE;
                    ft_vad_threshold = avg_recent_level << 1;
                    ft_vad_sum_level = avg_recent_level;
                    ft_vad_sum_cnt = 1;
                }
            }
        }

        return ft_vad_state == VAD_STATE_SILENCE;
    }

    public boolean checkVoice(byte[] audioPkt) {
        // The short buffer is reused while the packet length stays the same, which is further
        // per-instance state.
        if (dataTemp == null || dataTemp.length != audioPkt.length) {
            dataTemp = new short[audioPkt.length];
        }
        for (int i = 0; i < audioPkt.length; i++) {
            // Each byte is sign-extended, so samples range from -128 to 127.
            dataTemp[i] = Byte.valueOf(audioPkt[i]).shortValue();
        }

        log.debug(MARKER, "data count: {}", dataTemp.length);
        // 以160个采样为一组（每次移动80个），每组分成前后两段做静音检测
        if (dataTemp.length >= 160) {
            //运行静音检测
            int ret = 0;
            // Example: 320 bytes give 3 windows, [0,160), [80,240) and [160,320). With 200 bytes
            // there is 1 window, and samples 160 to 199 are not checked.
            int count = (dataTemp.length / 80) - 1;
            count = (count < 0) ? 0 : count;
            for (int i = 0; i < count; i++) {
                short[] data1 = Arrays.copyOfRange(dataTemp, i * 80, (i + 2) * 80);
                ret += ft_chk_voice(data1, 80);
            }

            // Returns true only when every window scored 0 (silent). It returns false when any
            // window is voiced, or when the packet has fewer than 160 samples.
            return ret == 0;
        }
        return false;
    }
}
