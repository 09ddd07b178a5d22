package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlTypeAdapter extends ValueAdapter {
    @Override
    public final Object read(TokenReader in) throws MalformedURLException {
        // Token 9 is a null value
        if (in.peekToken() == 9) {
            in.nextNull();
            return null;
        }
        String urlAsString = in.nextString();

        // A string token spelling "null" is also read as null and never reaches the URL
        // constructor.
        if (urlAsString.equals("null")) {
            return null;
        } else {
            // Text that is not a valid URL throws MalformedURLException to the caller.
            return new URL(urlAsString);
        }
    }

    @Override
    public final void write(TokenWriter out, Object value) throws IOException {
        URL url = (URL) value;
        // A null URL is passed to writeString as null, not as a string.
        out.writeString(((url == null) ? null : url.toExternalForm()));
    }
}
