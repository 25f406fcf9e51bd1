/*
 * Tests the voice input helper, with its static state reset before each test and the recogniser's
 * listener called directly. With a record path set, each session converts the recorded PCM into a
 * numbered AMR file. It then reports the file name, a number and the recognised text through
 * IflytekVoiceHelper_OnVoiceFinish. Without a path, only the text goes to
 * WXVoiceHelper_OnVoiceFinish. An AMR-NB encoder registered with Robolectric's codec shadows makes
 * the output size predictable.
 */
package com.obvifen.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice input as the game's scripts run it; the speech service's part is played by the test. */
@RunWith(RobolectricTestRunner.class)
public class IflytekSoundRecorderHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // A fresh process: no record path, no session counted yet.
        ReflectionHelpers.setStaticField(IflytekSoundRecorderHelper.class, "pathName", null);
        // These statics outlive a test, so without the reset a path, an open recording or a file
        // counter left by one test would change the next test's file names and callbacks.
        ReflectionHelpers.setStaticField(IflytekSoundRecorderHelper.class, "mIsRecord", false);
        ReflectionHelpers.setStaticField(IflytekSoundRecorderHelper.class, "mRandomCount", 0);
        // The device's AMR-NB encoder: one 32-byte frame (mode 12.2 header first) per 20 ms of PCM.
        MediaFormat amr = new MediaFormat();
        amr.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(amr).setIsEncoder(true).build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb.encoder").setIsEncoder(true)
                .setCapabilities(capabilities).build());
        // Each 320-byte input yields a 32-byte frame: 0x3C, then 31 bytes taken from every second
        // input byte at offsets 2 to 62. Input shorter than 320 bytes writes nothing.
        ShadowMediaCodec.addEncoder("amrnb.encoder", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            if (in.remaining() >= 320) {
                out.put((byte) 0x3C);
                for (int i = 1; i < 32; i++) {
                    out.put(in.get(in.position() + i * 2));
                }
            }
        }));
        // init needs an activity, and a bare one taken through setup serves.
        IflytekSoundRecorderHelper.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static RecognizerResult segment(int sn, String word) {
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}");
    }

    private static List<String> gameMain() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String session(String first, String second) {
        IflytekSoundRecorderHelper.VoiceStart();
        // The recogniser's part is played in order: a volume report, a first result, then the last
        // one with its finishing flag set, all before VoiceStop.
        IflytekSoundRecorderHelper.mRecoListener.onVolumeChanged(12, null);
        IflytekSoundRecorderHelper.mRecoListener.onResult(segment(1, first), false);
        IflytekSoundRecorderHelper.mRecoListener.onResult(segment(2, second), true);
        IflytekSoundRecorderHelper.VoiceStop();
        List<String> messages = gameMain();
        // The session's outcome is the last script message, the finish callback.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void recordedSessionsReachTheGameAsAmrFilesWithTheirText() throws Exception {
        // SetPath must create record/local under the folder, because Files.write below fails if
        // that directory is absent.
        IflytekSoundRecorderHelper.SetPath(folder.getRoot().getPath());
        File local = new File(folder.getRoot(), "record/local");
        // 3200 bytes of PCM are ten 320-byte encoder inputs, so the AMR file should be the 6-byte
        // "#!AMR\n" header plus ten 32-byte frames, 326 bytes in all.
        byte[] pcm = new byte[320 * 10];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        Files.write(new File(local, "record_android.pcm").toPath(), pcm);

        String first = session("你好", "世界");
        // The finish message joins the file name, a run of digits and the two words in sn order,
        // separated by @.
        assertTrue(first, first.matches("GameMain\\.IflytekVoiceHelper_OnVoiceFinish\\(record_android_0\\.amr@\\d+@你好世界\\)"));
        assertTrue(gameMain().contains("GameMain.IflytekVoiceHelper_OnVolumeChange(12)"));
        byte[] amr = Files.readAllBytes(new File(local, "record_android_0.amr").toPath());
        assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
        assertEquals(6 + 10 * 32, amr.length);

        // The opencore path must write a file byte-identical to the MediaCodec one, numbered 1 as
        // the second session; the flag is static, so finally restores it.
        IflytekSoundRecorderHelper.isUseOpencore = true;
        try {
            assertTrue(session("再", "见").contains("(record_android_1.amr@"));
        } finally {
            IflytekSoundRecorderHelper.isUseOpencore = false;
        }
        assertTrue(Arrays.equals(amr, Files.readAllBytes(new File(local, "record_android_1.amr").toPath())));

        // An error after the sessions sends the literal word error as the finish argument.
        IflytekSoundRecorderHelper.mRecoListener.onError(new SpeechError(10118, "no speech"));
        assertEquals("GameMain.IflytekVoiceHelper_OnVoiceFinish(error)", gameMain().get(gameMain().size() - 1));
    }

    @Test
    public void withoutAPathResultsAndErrorsGoToTheWxCallbacks() {
        // With no path set, results report only the joined text and an error reports an empty
        // argument, both through the WX callback.
        assertEquals("GameMain.WXVoiceHelper_OnVoiceFinish(你好世界)", session("你好", "世界"));
        IflytekSoundRecorderHelper.mRecoListener.onError(new SpeechError(10118, "no speech"));
        assertEquals("GameMain.WXVoiceHelper_OnVoiceFinish()", gameMain().get(gameMain().size() - 1));
    }
}
