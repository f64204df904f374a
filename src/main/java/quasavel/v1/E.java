/*
 * Wraps a NativeConfigurationOuterClass$RequestTimeoutPolicy.a instance whose a() result is the
 * RequestTimeoutPolicy that C.c accepts. Each of the four setters b, c, d and e forwards an int
 * directly to its w, x, y or z method, with no check because an int cannot be null.
 */
package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class E {
    public static final a b = new a(null);
    public final NativeConfigurationOuterClass$RequestTimeoutPolicy.a a;

    /**
     * Only delegates; the marker argument is not read.
     */
    public E(NativeConfigurationOuterClass$RequestTimeoutPolicy.a builder, ConstructorMarker marker) {
        this(builder);
    }

    public final NativeConfigurationOuterClass$RequestTimeoutPolicy a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (NativeConfigurationOuterClass$RequestTimeoutPolicy) lite;
    }

    public final void b(int i) {
        a.w(i);
    }

    public final void c(int i) {
        a.x(i);
    }

    public final void d(int i) {
        a.y(i);
    }

    public final void e(int i) {
        a.z(i);
    }

    public E(NativeConfigurationOuterClass$RequestTimeoutPolicy.a builder) {
        a = builder;
    }

    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final E a(NativeConfigurationOuterClass$RequestTimeoutPolicy.a builder) {
            Checks.checkParameter(builder, "builder");
            return new E(builder, null);
        }

        public a() {}
    }
}
