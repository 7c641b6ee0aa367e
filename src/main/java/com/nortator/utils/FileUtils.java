package com.nortator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's files on external storage: Funpin/&lt;uid&gt; holds a member's pictures and recordings, Funpin/cache
 * the downloaded and compressed copies.
 */
public class FileUtils {

    private static int sequence;

    private static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Funpin/" + name);
        dir.mkdirs();
        return dir;
    }

    /** A new picture (or recording) path in the member's folder; suffix is the extension, ".jpg" when empty. */
    public static synchronized String createImagePath(String uid, String suffix) {
        if (TextUtils.isEmpty(suffix)) suffix = ".jpg";
        else if (!suffix.startsWith(".")) suffix = "." + suffix;
        String name = "IMG_" + System.currentTimeMillis() + "_" + (++sequence) + suffix;
        return new File(folder(TextUtils.isEmpty(uid) ? "default" : uid), name).getAbsolutePath();
    }

    public static String getAvatarPath(String uid, String suffix) {
        return createImagePath(uid, suffix);
    }

    /** A new path in the member's folder for a copy of src, with src's extension if none given. */
    public static String getTargetPath(String src, String uid, String suffix) {
        int dot = src.lastIndexOf('.');
        if (TextUtils.isEmpty(suffix) && dot > src.lastIndexOf('/')) suffix = src.substring(dot);
        return createImagePath(uid, suffix);
    }

    /** Copies src to dst and returns dst, or src if the copy failed. */
    public static String copyTo(String src, String dst) {
        try (InputStream in = new FileInputStream(src)) {
            write(in, new File(dst));
            return dst;
        } catch (IOException e) {
            return src;
        }
    }

    static void write(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    /** The cache file for a url or path. */
    public static String getCachePath(String path) {
        return new File(folder("cache"), md5(new ByteArrayInputStream(path.getBytes()))).getAbsolutePath();
    }

    /** Downloads url into file, synchronously; a failed download leaves no file. */
    public static void download(String url, File file) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) write(response.body().byteStream(), file);
        } catch (Exception e) {
            if (Logger.isDebug()) e.printStackTrace();
        }
    }

    /** Writes src as a JPEG of at most 1280 pixels a side to dst, and returns dst. */
    public static File compressImage(File src, File dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(dst)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                dst.delete();
            }
            bitmap.recycle();
        }
        return dst;
    }

    /** Writes src, 16-bit mono PCM at rate Hz, as an MP3 to dst with jump3r's LAME core (no ID3 or VBR tag). */
    public static void encodeMp3(File src, File dst, int rate) {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        Version version = new Version();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        VBRTag vbr = new VBRTag();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, version, new ID3Tag(), mpg);
        bs.setModules(ga, mpg, version, vbr);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = rate;
        flags.write_id3tag_automatic = false;
        flags.bWriteVbrTag = false;
        lame.lame_init_params(flags);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] pcm = new byte[8192], mp3 = new byte[16384];
            int[] samples = new int[pcm.length / 2];
            for (int n; (n = in.read(pcm)) > 0; ) {
                for (int i = 0; i < n / 2; i++) samples[i] = (pcm[2 * i] & 0xFF | pcm[2 * i + 1] << 8) << 16;
                out.write(mp3, 0, lame.lame_encode_buffer_int(flags, samples, samples, n / 2, mp3, 0, mp3.length));
            }
            out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
        } catch (IOException e) {
            dst.delete();
        }
        lame.lame_close(flags);
    }

    /** The MD5 of a stream as 32 hex digits; the stream is closed. */
    public static String md5(InputStream in) {
        try (InputStream input = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
