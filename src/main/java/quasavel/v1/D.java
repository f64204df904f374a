/*
 * Wraps a NativeConfigurationOuterClass$RequestRetryPolicy.a instance whose a() result is the
 * RequestRetryPolicy that C.b accepts. The six setters take int, float or boolean values and
 * forward them directly to its w, x, y, z, B and C methods, with no parameter check because
 * primitives cannot be null.
 */
package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class D {
    public static final a b = new a(null);
    public final NativeConfigurationOuterClass$RequestRetryPolicy.a a;

    public D(NativeConfigurationOuterClass$RequestRetryPolicy.a builder, ConstructorMarker marker) {
        this(builder);
    }

    public final NativeConfigurationOuterClass$RequestRetryPolicy a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (NativeConfigurationOuterClass$RequestRetryPolicy) lite;
    }

    public final void b(int i) {
        a.w(i);
    }

    public final void c(float f) {
        a.x(f);
    }

    public final void d(int i) {
        a.y(i);
    }

    public final void e(float f) {
        a.z(f);
    }

    public final void f(int i) {
        a.B(i);
    }

    public final void g(boolean z) {
        a.C(z);
    }

    public D(NativeConfigurationOuterClass$RequestRetryPolicy.a builder) {
        a = builder;
    }

    /**
     * Held in the static field b; its a method is how callers wrap an instance, passing null for
     * the marker.
     */
    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final D a(NativeConfigurationOuterClass$RequestRetryPolicy.a builder) {
            Checks.checkParameter(builder, "builder");
            return new D(builder, null);
        }

        public a() {}
    }
}
