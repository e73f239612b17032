/*
 * Fills each message type's own public instance fields through reflection with values that differ
 * per field, encodes the message with encodeParcel, decodes the bytes with decodeParcel and
 * compares every field. The second test cuts the encoded bytes short or changes one byte and
 * expects null.
 */
package ixrilix.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import message.ShareMessage;

/**
 * The service-share wire codec: every message comes back from its bytes with every field, long
 * strings, wide values and long arrays included; bytes of an unknown type or cut short give null.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {
    private final MessageFactory factory = new MessageFactory();

    @Test
    public void everyMessageSurvivesTheRoundTrip() throws Exception {
        ShareMessage[] messages = {new ServiceQueryRequest(), new ServiceQueryResponse(), new ServiceShareRequest(),
            new StartServiceResult(), new CancelServiceNotify(), new ServiceShareResult(), new FileSendNotify(),
            new FileSendFailedNotify(), new DynamicCapsuleNotify()};
        for (ShareMessage message : messages) {
            // n counts fields from 1 for each message, so no two fields of a message get the same
            // value, and a value decoded into the wrong field fails the comparison.
            int n = 0;
            for (Field field : fields(message)) {
                n++;
                if (field.getType() == int.class) {
                    // Odd fields get positive values and even fields negative ones, so sign
                    // handling is checked: field 1 gets 70001 and field 2 gets -200006.
                    field.setInt(message, n % 2 == 0 ? -n * 100003 : n * 70001);
                } else if (field.getType() == long.class) {
                    // These values lie above the int range (field 1 gets 5000000124), so a codec
                    // that kept only 32 bits would fail.
                    field.setLong(message, 5_000_000_123L + n);
                } else if (field.getType() == String.class) {
                    char[] text = new char[n * 40];
                    // Field 1 gets its name plus 40 copies of a non-ASCII character and field 2
                    // its name plus 80 'x', so both multi-byte text and growing lengths are
                    // covered.
                    Arrays.fill(text, n % 2 == 0 ? 'x' : '设');
                    field.set(message, field.getName() + new String(text));
                } else {
                    int[] ids = new int[200];
                    Arrays.setAll(ids, i -> i * 3);
                    field.set(message, ids);
                }
            }
            byte[] bytes = factory.encodeParcel(message);
            ShareMessage back = factory.decodeParcel(bytes, bytes.length, 0);
            // A decoder that built the wrong message type fails here, before any field is
            // compared.
            assertEquals(message.getClass(), back.getClass());
            for (Field field : fields(message)) {
                if (field.getType() == int[].class) {
                    assertArrayEquals((int[]) field.get(message), (int[]) field.get(back));
                } else {
                    // The assertion message names the class and the field, so a failure shows
                    // which field did not survive.
                    assertEquals(message.getClass().getSimpleName() + "." + field.getName(),
                            field.get(message), field.get(back));
                }
            }
        }
    }

    @Test
    public void unknownOrShortBytesGiveNull() {
        CancelServiceNotify cancel = new CancelServiceNotify();
        cancel.taskId = "1700000000123";
        cancel.srcNodeId = "peerNode0001";
        byte[] bytes = factory.encodeParcel(cancel);
        // Three bytes short of the full encoding, decoding must return null.
        assertNull(factory.decodeParcel(bytes, bytes.length - 3, 0));
        // Changes the second byte, which this test expects to leave the message's type unknown to
        // the factory.
        bytes[1] = 99;
        assertNull(factory.decodeParcel(bytes, bytes.length, 0));
    }

    private static Field[] fields(ShareMessage message) {
        // getDeclaredFields returns only the class's own fields, so fields declared on
        // ShareMessage itself are neither set nor compared.
        return Arrays.stream(message.getClass().getDeclaredFields())
                .filter(f -> Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()))
                .toArray(Field[]::new);
    }
}
