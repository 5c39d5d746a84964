/*
 * Robolectric tests of separate library pieces the app carries. They cover number equality in
 * JsonPrimitive and lenient parsing in JsonParsing.parseReader. They also cover header reading by
 * HeaderParser over a LineSource, reading AppEventParcel and FlagBinderParcel back from
 * SafeParcelWriter output, and input dialogs built by InputDialogHelper. Robolectric supplies the
 * Parcel, Binder and view classes, and the tests share no state.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.evlafen.fastengine.settings.InfoActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.tarks.fastengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.EOFException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigInteger;

import app.dialog.input.InputDialogHelper;
import app.http.headers.HeaderParser;
import app.parcel.AppEventParcel;
import app.parcel.FlagBinderParcel;
import http.HeaderList;
import io.LineSource;
import kotlin.Unit;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void primitivesCompareAcrossNumberTypes() {
        // 2^40 = 1099511627776 is exact as a double, so the long, BigInteger and double forms hold
        // the same value and compare equal.
        long big = 1L << 40;
        JsonPrimitive asLong = new JsonPrimitive(big);
        for (Number same : new Number[]{BigInteger.valueOf(big), (double) big}) {
            assertEquals(asLong, new JsonPrimitive(same));
        }
        assertEquals(asLong.hashCode(), new JsonPrimitive(BigInteger.valueOf(big)).hashCode());
        assertEquals(new JsonPrimitive((byte) 7), new JsonPrimitive((short) 7));
        assertEquals(new JsonPrimitive(1.5f), new JsonPrimitive(1.5d));
        assertEquals(new JsonPrimitive(1.5f).hashCode(), new JsonPrimitive(1.5d).hashCode());
        // Unlike == on doubles, NaN equals NaN here.
        assertEquals(new JsonPrimitive(Double.NaN), new JsonPrimitive(Float.NaN));
        // As doubles both values round to 2^63, yet they differ, so integral values are compared
        // as longs, not doubles.
        assertNotEquals(new JsonPrimitive(Long.MAX_VALUE), new JsonPrimitive(Long.MAX_VALUE - 1));
        assertNotEquals(new JsonPrimitive(1), new JsonPrimitive("1"));
        assertNotEquals(new JsonPrimitive(1), new JsonPrimitive(true));
        assertTrue(JsonPrimitive.isInteger(new JsonPrimitive(BigInteger.TEN)));
        // isInteger goes by the stored type: 1.0 is whole but is a double.
        assertFalse(JsonPrimitive.isInteger(new JsonPrimitive(1.0)));
        assertFalse(JsonPrimitive.isInteger(new JsonPrimitive("1")));
        assertEquals(12, new JsonPrimitive("12").getAsNumber().intValue());
    }

    @Test
    public void parseReaderIsLenientAndRestoresTheReader() {
        // The reader is strict, yet unquoted and single-quoted names parse. So parseReader reads
        // leniently and afterwards puts the reader back as it was.
        JsonReader strict = new JsonReader(new StringReader("{a:1, 'b':[true]}"));
        assertEquals(1, JsonParsing.parseReader(strict).getAsJsonObject().get("a").getAsInt());
        assertFalse(strict.isLenient());
        JsonReader lenient = new JsonReader(new StringReader("[1,"));
        lenient.setLenient(true);
        assertThrows(JsonParseException.class, () -> JsonParsing.parseReader(lenient));
        // A reader that was lenient stays lenient after a failed parse.
        assertTrue(lenient.isLenient());
        JsonReader broken = new JsonReader(new StringReader("{a:"));
        assertThrows(JsonParseException.class, () -> JsonParsing.parseReader(broken));
        // The strict setting is restored even when parsing throws.
        assertFalse(broken.isLenient());
    }

    @Test
    public void headerBlockParsesUpToTheBlankLine() throws Exception {
        // Lines end in CRLF or LF. "X-Ts:12:30" splits at its first colon and needs no space.
        // ":path: /s" keeps its leading colon in the name. ":bare" loses its leading colon and,
        // like "plain" without any colon, gets an empty name.
        Buffer source = new Buffer().writeUtf8("Host: a.example\r\nX-Ts:12:30\n:path: /s\n:bare\nplain\n\nbody");
        HeaderList headers = new HeaderParser(new LineSource(source)).readHeaders();
        String[] expected = {"Host", "a.example", "X-Ts", "12:30", ":path", "/s", "", "bare", "", "plain"};
        assertEquals(expected.length / 2, headers.size());
        for (int i = 0; i < headers.size(); i++) {
            assertEquals(expected[2 * i], headers.name(i));
            assertEquals(expected[2 * i + 1], headers.value(i));
        }
        // Reading stops at the blank line, leaving the body in the source.
        assertEquals("body", source.readUtf8());
        HeaderParser small = new HeaderParser(new LineSource(new Buffer().writeUtf8("A: 12345\nB: 12345\n\n")));
        // Each line "A: 12345" is 8 characters, so the two together pass 12; the limit runs out
        // before the blank line and readHeaders throws EOFException.
        small.limit = 12;
        assertThrows(EOFException.class, small::readHeaders);
    }

    @Test
    public void parcelsReadBackWhatWasWrittenSkippingUnknownFields() {
        Binder listener = new Binder();
        Binder binder = new Binder();
        Parcel p = Parcel.obtain();
        new AppEventParcel(true, listener, binder).writeToParcel(p, 0);
        // Rewinds to where the written object begins before reading.
        p.setDataPosition(0);
        AppEventParcel event = AppEventParcel.CREATOR.createFromParcel(p);
        assertTrue(event.enabled);
        // The listener comes back as an interface over the same Binder, since writer and reader
        // share one process.
        assertSame(listener, event.listener.asBinder());
        assertSame(binder, event.binder);
        p = Parcel.obtain();
        new FlagBinderParcel(true, binder).writeToParcel(p, 0);
        p.setDataPosition(0);
        assertTrue(FlagBinderParcel.CREATOR.createFromParcel(p).enabled);

        p = Parcel.obtain();
        // Builds an object by hand. Fields 1 and 2 are read by both classes; fields 9 and 7 carry
        // values the tests expect to be skipped.
        int header = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeString(p, 9, "unknown", false);
        SafeParcelWriter.writeBoolean(p, 1, true);
        SafeParcelWriter.writeInt(p, 7, 42);
        SafeParcelWriter.writeIBinder(p, 2, binder, false);
        // finishObjectHeader writes the object's length into the header, which lets a reader skip
        // unknown fields and stop at the object's end.
        SafeParcelWriter.finishObjectHeader(p, header);
        p.writeInt(99);
        p.setDataPosition(0);
        FlagBinderParcel flag = FlagBinderParcel.CREATOR.createFromParcel(p);
        assertTrue(flag.enabled);
        assertSame(binder, flag.binder);
        // The reader stopped at the object's end, so the next int is the 99 written after it.
        assertEquals(99, p.readInt());
        p.setDataPosition(0);
        // The same bytes are read as AppEventParcel: field 1 gives enabled and field 2 the
        // listener, while its binder, not present here, stays null.
        event = AppEventParcel.CREATOR.createFromParcel(p);
        assertTrue(event.enabled);
        assertSame(binder, event.listener.asBinder());
        assertNull(event.binder);
    }

    /** The hint the field itself draws (its getHint() reports the enclosing TextInputLayout's). */
    private static String shownHint(TextView field) throws Exception {
        Field hint = TextView.class.getDeclaredField("mHint");
        hint.setAccessible(true);
        // String.valueOf turns a missing hint into "null" and any CharSequence into a plain
        // String.
        return String.valueOf(hint.get(field));
    }

    @Test
    public void inputDialogHelperSetsUpAWorkingInputDialog() throws Exception {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        Object[] got = {null};
        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        InputDialogHelper.setupInputDialog(dialog, null, R.string.backup_dialog_hint, null,
                (d, text) -> { got[0] = text; return Unit.INSTANCE; }, 0x40 | 1 | 4);
        dialog.show();
        EditText field = InputDialogHelper.getInputEditText(dialog);
        assertEquals(activity.getString(R.string.backup_dialog_hint), shownHint(field));
        // With the field empty, the positive button starts disabled.
        assertFalse(DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).isEnabled());
        field.setText("daily");
        // Typing only enables the button; the callback waits for the click.
        assertNull(got[0]);
        assertTrue(DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).isEnabled());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertEquals("daily", got[0].toString());

        MaterialDialog prefilled = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        // A non-null hint string is shown in place of the resource hint, the prefill goes into the
        // field, and no callback is required.
        InputDialogHelper.setupInputDialog(prefilled, "Name", R.string.backup_dialog_hint, "old", null, 0x100);
        assertEquals("old", InputDialogHelper.getInputEditText(prefilled).getText().toString());
        assertEquals("Name", shownHint(InputDialogHelper.getInputEditText(prefilled)));
        // A prefilled field has the positive button enabled even before the dialog is shown.
        assertTrue(DialogActionExtKt.getActionButton(prefilled, WhichButton.POSITIVE).isEnabled());
    }
}
