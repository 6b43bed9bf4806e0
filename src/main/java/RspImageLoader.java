/*
 * Reads a packed resource named after fileName, with any extension replaced by .rsp, restores its
 * bytes, and either builds an Image from them or returns them raw. Both load methods share the
 * stream, buffer, size and position fields, so one loader handles one resource at a time.
 * loadBytes returns the buffer array itself, which stays as it is until a later load or reset
 * replaces the field.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class RspImageLoader {

    private final int signature = 0x30322E31;
    private InputStream stream;
    private int size;
    private byte buffer[];
    private int position;
    private byte header[] = {
        -119, 80, 78, 71, 13, 10, 26, 10, 0, 0,
        0, 13, 73, 72, 68, 82
    };

    public RspImageLoader() {
        position = 0;
    }

    /**
     * Reads four bytes at position as a little-endian int and advances position. Adding 256 and
     * masking gives each byte's unsigned value, so bytes 01 02 00 00 give 513.
     */
    private int readInt() {
        return (buffer[position++] + 256 & 0xff) + ((buffer[position++] + 256 & 0xff) << 8) + ((buffer[position++] + 256 & 0xff) << 16) + ((buffer[position++] + 256 & 0xff) << 24);
    }

    public void reset() {
        position = 0;
        buffer = null;
        size = 0;
    }

    public Image createImage(String fileName) {
        int dotIndex = fileName.indexOf(".");
        if (dotIndex > -1) {
            fileName = fileName.substring(0, dotIndex);
        }
        try {
            stream = getClass().getResourceAsStream(fileName + ".rsp");
            if (stream == null) {
                System.out.println(fileName + ".rsp not exist!");
                return null;
            }
            // The 8-byte file header holds a check value that must match signature, followed by
            // the payload length.
            buffer = new byte[8];
            new DataInputStream(stream).readFully(buffer, 0, 8);
            position = 0;
            if (readInt() != 0x30322E31) {
                System.out.println("RSPacker version error.Please update your RSPacker.exe to version 1.20.");
                stream.close();
                return null;
            }
            // The payload is read in after 16 reserved bytes: a length of 100 gives a 116-byte
            // buffer filled from index 16.
            size = 16 + readInt();
            buffer = null;
            buffer = new byte[size];
            new DataInputStream(stream).readFully(buffer, 16, size - 16);
            position = 0;
            stream.close();
        } catch (IOException e) {
            System.out.println("Resource() error:" + e);
        }
        // Every eighth byte from index 16 is restored by subtracting 0xaa and complementing the
        // result; a stored 0x55 becomes 84.
        for (int i = 16; i < size; i += 8) {
            buffer[i] = (byte) ~(buffer[i] - 0xaa);
        }

        // The 16 reserved bytes are filled from the fixed header table before the bytes go to
        // Image.createImage.
        for (int j = 0; j < 16; j++) {
            buffer[j] = header[j];
        }

        byte bufferBak[] = null;
        Image image = Image.createImage(buffer, 0, size);
        return image;
    }

    public byte[] loadBytes(String fileName) {
        int dotIndex = fileName.indexOf(".");
        if (dotIndex > -1) {
            fileName = fileName.substring(0, dotIndex);
        }
        try {
            stream = getClass().getResourceAsStream(fileName + ".rsp");
            if (stream == null) {
                System.out.println(fileName + ".rsp not exist!");
                return null;
            }
            buffer = new byte[8];
            new DataInputStream(stream).readFully(buffer, 0, 8);
            position = 0;
            if (readInt() != 0x30322E31) {
                System.out.println("RSPacker version error.Please update your RSPacker.exe to version 1.20.");
                stream.close();
                return null;
            }
            size = 16 + readInt();
            buffer = null;
            buffer = new byte[size];
            new DataInputStream(stream).readFully(buffer, 16, size - 16);
            position = 0;
            stream.close();
        } catch (IOException e) {
            System.out.println("Resource() error:" + e);
        }
        for (int i = 16; i < size; i += 8) {
            buffer[i] = (byte) ~(buffer[i] - 0xaa);
        }

        for (int j = 0; j < 16; j++) {
            buffer[j] = header[j];
        }

        return buffer;
    }
}
