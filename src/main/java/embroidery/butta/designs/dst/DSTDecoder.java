/*
 * Decodes a DST embroidery stream into a list of stitches with absolute coordinates. Each Read
 * stores a 512-byte header and then takes three bytes at a time. It turns each group into a
 * relative dx, a relative dy and a flag, and hands them to AddStitchRel, which adds the move to
 * the previous stitch and widens the bounding fields. decodeHeader parses the stored header into
 * fileInfo, so it only makes sense after a Read has filled it.
 */
package embroidery.butta.designs.dst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DSTDecoder implements IEmbroideryReader {
    /**
     * These are the bounds of every absolute stitch position added to this instance. They start at
     * zero, so the origin always lies inside them, and Read does not reset them.
     */
    public int largex = 0;
    public int largey = 0;
    public int smallx = 0;
    public int smally = 0;
    ArrayList<Stitch> stitchs;
    boolean addedall = false;
    FileInfo fileInfo = new FileInfo();
    private FileInfo currentInfo;
    /**
     * Flag codes returned by decode_record_flags and stored in each Stitch.
     */
    private static final int NORMAL = 0;
    private static final int UNKNOWN = 1;
    static final int JUMP = 2;
    static final int STOP = 3;
    private static final int END = 4;

    @Override
    public ArrayList<Stitch> Read(String filepath) {
        stitchs = new ArrayList<Stitch>();
        File file = new File(filepath);
        // Returns null when the path is missing, is not a regular file or cannot be read;
        // otherwise it returns a list, which may be empty.
        if (file.exists()) {
            if (file.isFile() && file.canRead()) {
                FileInputStream inputStream = null;

                char ch1 = 0, ch2 = 0, ch3 = 0;
                try {
                    inputStream = new FileInputStream(file);

                } catch (IOException e) {
                    e.printStackTrace();
                    if (inputStream == null)
                        return stitchs;
                    try {
                        while (inputStream.available() > 0) {
                            ch1 = (char) inputStream.read();
                            if (ch1 == 0xFFFF)
                                break;

                            ch2 = (char) inputStream.read();
                            if (ch2 == 0xFFFF)
                                break;

                            ch3 = (char) inputStream.read();
                            if (ch3 == 0xFFFF)
                                break;

                            int x = decode_record_dx(ch1, ch2, ch3);
                            int y = decode_record_dy(ch1, ch2, ch3);
                            int flags = decode_record_flags(ch3);

                            AddStitchRel(x, y, flags, true);
                        }
                        addedall = true;
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return stitchs;
                }

                // Fills header with the first 512 bytes so decodeHeader can parse them; the stitch
                // records start right after.
                int count1 = 0;
                while (count1 < 512) {
                    try {
                        header[count1] = (char) inputStream.read();
                        count1 = count1 + 1;
                    } catch (IOException e) {
                    }
                }

                try {
                    // Reads three-byte records while the stream reports bytes available; each
                    // record gives one relative move and one flag.
                    while (inputStream.available() > 0) {
                        ch1 = (char) inputStream.read();
                        // read() returns -1 at end of stream, and the char cast turns that into
                        // 0xFFFF, so a short final record ends the loop.
                        if (ch1 == 0xFFFF)
                            break;

                        ch2 = (char) inputStream.read();
                        if (ch2 == 0xFFFF)
                            break;

                        ch3 = (char) inputStream.read();
                        if (ch3 == 0xFFFF)
                            break;

                        int x = decode_record_dx(ch1, ch2, ch3);
                        int y = decode_record_dy(ch1, ch2, ch3);
                        int flags = decode_record_flags(ch3);

                        AddStitchRel(x, y, flags, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // reached the end of file without any indication that it did.
                addedall = true;

                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return stitchs;
            } else
                return null;
        } else
            return null;
    }

    public ArrayList<Stitch> getStitchs() {
        return stitchs;
    }

    /**
     * Returns bit index of value as 0 or 1; for example, getbit(0x05, 2) is 1.
     */
    int getbit(char value, int index) {
        return (value >> index) & 1;
    }

    char setbit(int index) {
        return (char) (1 << index);
    }

    // Decodes the balanced-ternary offsets of a record into the range -121 up to 121
    int decode_record_dx(char b0, char b1, char b2) {
        // Each ternary digit uses a plus bit and a minus bit. For example, with b0 bit 0 and b1
        // bit 0 set and every other bit clear, dx = 1 + 3 = 4. Bits 2 and 3 are the only bits read
        // from b2.
        int dx = 0;

        dx += (getbit(b2, 2) * 81);
        dx += (getbit(b2, 3) * -81);

        dx += (getbit(b1, 2) * 27);
        dx += (getbit(b1, 3) * -27);

        dx += (getbit(b0, 2) * 9);
        dx += (getbit(b0, 3) * -9);

        dx += (getbit(b1, 0) * 3);
        dx += (getbit(b1, 1) * -3);

        dx += (getbit(b0, 0) * 1);
        dx += (getbit(b0, 1) * -1);

        return dx;
    }

    /**
     * Uses the same scheme as dx on bits 4 to 7 of b0 and b1 and bits 4 and 5 of b2, with the
     * higher bit of each pair positive. For example, only b0 bit 7 set gives dy = 1, and only b2
     * bit 4 set gives -81.
     */
    int decode_record_dy(char b0, char b1, char b2) {
        int dy = 0;

        dy += (getbit(b2, 5) * 81);
        dy += (getbit(b2, 4) * -81);

        dy += (getbit(b1, 5) * 27);
        dy += (getbit(b1, 4) * -27);

        dy += (getbit(b0, 5) * 9);
        dy += (getbit(b0, 4) * -9);

        dy += (getbit(b1, 7) * 3);
        dy += (getbit(b1, 6) * -3);

        dy += (getbit(b0, 7) * 1);
        dy += (getbit(b0, 6) * -1);

        return dy;
    }

    /**
     * Turns the relative move into an absolute position by adding the last stitch's coordinates,
     * so the first stitch is taken relative to 0,0. Example: with the last stitch at (10, -4), a
     * move of (3, -2) stores (13, -6) and lowers smally to -6 if it was higher. Every stitch is
     * stored with color 0.
     */
    void AddStitchRel(int x, int y, int flag, Boolean addcolor) {
        if (stitchs.size() > 0) {
            x += stitchs.get(stitchs.size() - 1).xx;
            y += stitchs.get(stitchs.size() - 1).yy;
        }
        if (x > 0) {
            if (x > largex)
                largex = x;
        } else {
            if (x < smallx)
                smallx = x;
        }

        if (y > 0) {
            if (y > largey)
                largey = y;
        } else {
            if (y < smally)
                smally = y;
        }

        stitchs.add(new Stitch(x, y, flag, 0));
    }

    char header[] = new char[513];

    /**
     * Splits the header on colons and ignores the text before the first one. Each later piece
     * loses its last two characters, the ones just before the next colon. Pieces 1 to 3 fill Name,
     * Stiches and Colors as text. Piece 4 sets Width, piece 5 adds to it, and pieces 6 and 7 add
     * to Length. A non-numeric piece makes parseInt throw, and a piece under two characters makes
     * substring throw.
     */
    FileInfo decodeHeader() {
        String val = new String(header);
        String[] arrlist = val.split(":");
        int counter = 0;
        for (String s : arrlist) {
            if (counter >= 1) {
                if (counter == 1) {
                    fileInfo.Name = s.substring(0, s.length() - 2);
                } else if (counter == 2) {
                    fileInfo.Stiches = s.substring(0, s.length() - 2);
                } else if (counter == 3) {
                    fileInfo.Colors = s.substring(0, s.length() - 2);
                } else if (counter == 4) {
                    fileInfo.Width = Integer
                            .parseInt(s.substring(0, s.length() - 2).trim());
                } else if (counter == 5) {
                    currentInfo = fileInfo;
                    currentInfo.Width += Integer.parseInt(s
                            .substring(0, s.length() - 2).trim());
                } else if (counter == 6) {
                    currentInfo = fileInfo;
                    currentInfo.Length += Integer.parseInt(s.substring(0,
                            s.length() - 2).trim());
                } else if (counter == 7) {
                    currentInfo = fileInfo;
                    currentInfo.Length += Integer.parseInt(s.substring(0,
                            s.length() - 2).trim());
                }
            }
            counter = counter + 1;
        }

        return fileInfo;
    }

    // Reads the header and decodes the stitch records from the stream.
    public ArrayList<Stitch> Read(InputStream inputStream) {
        stitchs = new ArrayList<Stitch>();
        char ch1 = 0, ch2 = 0, ch3 = 0;
        int count = 0;
        while (count < 512) {
            try {
                header[count] = (char) inputStream.read();
                count = count + 1;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            while (inputStream.available() > 0) {
                ch1 = (char) inputStream.read();
                if (ch1 == 0xFFFF)
                    break;

                ch2 = (char) inputStream.read();
                if (ch2 == 0xFFFF)
                    break;

                ch3 = (char) inputStream.read();
                if (ch3 == 0xFFFF)
                    break;

                int x = decode_record_dx(ch1, ch2, ch3);
                int y = decode_record_dy(ch1, ch2, ch3);
                int flags = decode_record_flags(ch3);

                AddStitchRel(x, y, flags, true);
            }
            addedall = true;
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stitchs;
    }

    /**
     * Masks the third byte with 0xc3 to keep bits 0, 1, 6 and 7, which the dx and dy decoders
     * never read. 0xf3 would mask to 0xc3 and read as STOP, so it is tested first. Example: 0x83
     * gives JUMP, while 0x43 masks to 0x43 and gives UNKNOWN.
     */
    int decode_record_flags(char ch3) {
        if (ch3 == (char) 0xf3)
            return END; // End of file
        else
            if ((ch3 & (char) 0xc3) == (char) 0x03)
                return NORMAL;
            else if ((ch3 & (char) 0xc3) == (char) 0x83)
                return JUMP;
            else if ((ch3 & (char) 0xc3) == (char) 0xc3)
                return STOP;
        return UNKNOWN;
    }
}
