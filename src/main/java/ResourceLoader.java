import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * Loads animations. A resource id is (file << 16) | entry. File f is the pair /anim/f.bin, its
 * entries one after another, and /anim/f.png, the image the frames are cut from. An entry is a
 * frame count (one byte) and that many frames of seven shorts: x, y, width, height of the box
 * from the pivot, x and y in the image, and the duration in ms (unsigned, 0 = hold).
 * The art is not shipped: when a file's data is absent or cannot be read, the blank placeholder
 * set is returned instead; data whose image is absent keeps its frames and draws nothing.
 */
public final class ResourceLoader {

    public static SpriteSet loadSpriteSet(int resId, boolean loop) {
        SpriteSet set = new SpriteSet(loop);
        // -1 is the code's own "no sprite".
        if (resId < 0) {
            return set;
        }
        // For example, resId 0x00030002 is entry 2 of /anim/3.bin, cut from /anim/3.png.
        int file = resId >> 16;
        InputStream in = ResourceLoader.class.getResourceAsStream("/anim/" + file + ".bin");
        if (in == null) {
            return set;
        }
        try {
            DataInputStream data = new DataInputStream(in);
            for (int entry = resId & 0xffff; entry > 0; entry--) {
                // A frame is seven shorts, 14 bytes, so an entry is skipped by its frame count
                // times 14.
                data.skipBytes(data.readUnsignedByte() * 14);
            }
            int count = data.readUnsignedByte();
            Frame[] frames = new Frame[count];
            int[] srcX = new int[count];
            int[] srcY = new int[count];
            int[] durations = new int[count];
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (int i = 0; i < count; i++) {
                frames[i] = new Frame(data.readShort(), data.readShort(), data.readShort(), data.readShort());
                srcX[i] = data.readShort();
                srcY[i] = data.readShort();
                // Read unsigned, so a duration runs from 0 to 65535 ms.
                durations[i] = data.readUnsignedShort();
                // Boxes (-8, -8, 16, 16) and (-4, -12, 8, 20) give a bounding width of 16 and a
                // height of 20.
                left = Math.min(left, frames[i].x);
                top = Math.min(top, frames[i].y);
                right = Math.max(right, frames[i].x + frames[i].width);
                bottom = Math.max(bottom, frames[i].y + frames[i].height);
            }
            // The fields are stored only after every frame has been read, so a short file leaves
            // the whole placeholder and not a mix of both.
            set.frames = frames;
            set.srcX = srcX;
            set.srcY = srcY;
            set.durations = durations;
            set.width = right - left;
            set.height = bottom - top;
            // Image.createImage throws IOException for an absent resource; the image is loaded
            // last, so the frames are already stored when that happens.
            set.image = Image.createImage("/anim/" + file + ".png");
        } catch (IOException e) {
            // Unreadable data leaves the placeholder; an absent image leaves the frames imageless.
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return set;
    }
}
