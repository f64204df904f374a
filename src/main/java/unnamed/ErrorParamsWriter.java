/*
 * Writes a JSON "params" object holding "error_description" when a description is present; with a
 * null description an empty object is written. The writer must be at a point where a name may be
 * written, such as inside an open object.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;

public final class ErrorParamsWriter implements JsonWritable {
  public final String errorDescription;

  public ErrorParamsWriter(String errorDescription) {
    this.errorDescription = errorDescription;
  }

  @Override
  public final void write(JsonWriter writer) throws IOException {
    Object values = EmptyValues.empty;
    writer.name("params").beginObject();
    if (errorDescription != null) {
      writer.name("error_description").value(errorDescription);
    }
    writer.endObject();
  }
}
