/*
 * Stand-in for the Aliyun player's com.aliyun.player.AliPlayer (not served by any registry). Written for this app
 * from its callers. It decodes no pictures: the display only gets a black frame. What it does for real:
 * - prepare() fetches the whole file at the source's URL on a worker thread and reads the media's length from it.
 *   The one format it reads is an MP4 (ISO BMFF) movie header box: the first 'mvhd' box in the file gives
 *   version (1 byte), flags (3), then for version 0 creation and modification times (4 + 4 bytes), timescale (4)
 *   and duration (4), for version 1 the times on 8 bytes each, timescale (4) and duration (8), all big-endian;
 *   the length is duration * 1000 / timescale milliseconds. A file that cannot be fetched or has no such box
 *   ends in onError.
 * - Once prepared (onPrepared), auto-play starts it (AutoPlayStart, state started, onRenderingStart at the first
 *   start). While started the position follows the main Looper's clock (SystemClock.uptimeMillis) and is
 *   reported as InfoCode.CurrentPosition in milliseconds right after each start from prepared and each seek, and
 *   then every second, so each whole second is reported once. At the end it loops (LoopingStart) or completes.
 * - pause/start/seekTo/stop/release act on that position and report the states of IPlayer.
 */
package com.aliyun.player;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class AliPlayer implements IPlayer {
    private static final long TICK_MS = 1000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStateChangedListener stateChangedListener;
    private SurfaceHolder display;
    private boolean autoPlay;
    private boolean loop;
    private boolean rendered;
    private int state = idle;
    private String uri;
    /** Bumped by each prepare and by release, so an older fetch's answer is dropped. */
    private int generation;
    private long duration;
    /** Position (ms) at startedAt, the uptime when playing last started or seeked. */
    private long position;
    private long startedAt;
    /** Counts tick schedulings, so a tick knows when its listener has already scheduled the next one (seekTo). */
    private int schedules;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != started) {
                return;
            }
            int mark = schedules;
            long pos = currentPosition();
            info(InfoCode.CurrentPosition, pos);
            if (state != started || mark != schedules) {
                // The listener paused, stopped or moved it.
                return;
            }
            if (pos < duration) {
                schedule(TICK_MS);
            } else if (loop) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                info(InfoCode.LoopingStart, 0);
                schedule(0);
            } else {
                position = duration;
                setState(completion);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        }
    };

    AliPlayer() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        redraw();
    }

    /** Paints the display black (there are no decoded pictures). */
    public void redraw() {
        if (display == null || display.getSurface() == null || !display.getSurface().isValid()) {
            return;
        }
        Canvas canvas = display.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            display.unlockCanvasAndPost(canvas);
        }
    }

    public void setDataSource(UrlSource source) {
        uri = source.getUri();
        setState(initalized);
    }

    public void prepare() {
        final int current = ++generation;
        final String url = uri;
        mainHandler.removeCallbacks(tick);
        duration = 0;
        position = 0;
        rendered = false;
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingBegin();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length;
                String problem = null;
                try {
                    length = readDuration(fetch(url));
                    if (length <= 0) {
                        problem = "no MP4 movie header (mvhd) in " + url;
                    }
                } catch (Exception e) {
                    length = -1;
                    problem = "cannot load " + url + ": " + e;
                }
                final long result = length;
                final String error = problem;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded(current, result, error);
                    }
                });
            }
        }, "AliPlayer-prepare").start();
    }

    private void loaded(int fromGeneration, long length, String problem) {
        if (fromGeneration != generation) {
            return;
        }
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingEnd();
        }
        if (problem != null) {
            setState(error);
            if (errorListener != null) {
                errorListener.onError(new ErrorInfo(problem));
            }
            return;
        }
        duration = length;
        setState(prepared);
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (autoPlay && state == prepared) {
            info(InfoCode.AutoPlayStart, 0);
            play(0);
        }
    }

    /** Plays from prepared, paused or completed (from the start); otherwise does nothing. */
    public void start() {
        if (state == completion) {
            position = 0;
        }
        if (state == prepared || state == completion) {
            play(0);
        } else if (state == paused) {
            play(TICK_MS);
        }
    }

    private void play(long firstReportDelay) {
        startedAt = SystemClock.uptimeMillis();
        setState(started);
        schedule(firstReportDelay);
        if (!rendered) {
            rendered = true;
            if (renderingStartListener != null) {
                renderingStartListener.onRenderingStart();
            }
        }
    }

    public void pause() {
        if (state == started) {
            position = currentPosition();
            mainHandler.removeCallbacks(tick);
            setState(paused);
        }
    }

    public void stop() {
        if (state == started || state == paused || state == prepared || state == completion) {
            position = currentPosition();
            mainHandler.removeCallbacks(tick);
            setState(stopped);
        }
    }

    /** Moves to ms (kept within the media); while playing the new position is reported at once. */
    public void seekTo(long ms) {
        if (state != started && state != paused && state != prepared && state != completion) {
            return;
        }
        position = Math.max(0, Math.min(ms, duration));
        startedAt = SystemClock.uptimeMillis();
        if (state == started) {
            schedule(0);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /** Length of the prepared media in ms; 0 before it is known. It stays readable after release. */
    public long getDuration() {
        return duration;
    }

    public void release() {
        generation++;
        mainHandler.removeCallbacks(tick);
        display = null;
        state = idle;
    }

    private void schedule(long delay) {
        schedules++;
        mainHandler.removeCallbacks(tick);
        mainHandler.postDelayed(tick, delay);
    }

    private long currentPosition() {
        return state == started ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (stateChangedListener != null) {
                stateChangedListener.onStateChanged(newState);
            }
        }
    }

    private void info(InfoCode code, long value) {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(code, value));
        }
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Length in ms from the first 'mvhd' box (see the top of this file), or -1. */
    static long readDuration(byte[] b) {
        for (int i = 0; i + 4 <= b.length; i++) {
            if (b[i] != 'm' || b[i + 1] != 'v' || b[i + 2] != 'h' || b[i + 3] != 'd') {
                continue;
            }
            int p = i + 8;
            boolean v1 = b.length > i + 4 && b[i + 4] == 1;
            p += v1 ? 16 : 8;
            if (p + (v1 ? 12 : 8) > b.length) {
                return -1;
            }
            long timescale = number(b, p, 4);
            long length = number(b, p + 4, v1 ? 8 : 4);
            return timescale > 0 ? length * 1000 / timescale : -1;
        }
        return -1;
    }

    private static long number(byte[] b, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (b[offset + i] & 0xff);
        }
        return value;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** No pictures are decoded, so no size change is ever reported. */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }
}
