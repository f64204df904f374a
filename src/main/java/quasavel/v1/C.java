/*
 * Wraps a NativeConfigurationOuterClass$RequestPolicy.a instance and yields a RequestPolicy from
 * a(). b takes a RequestRetryPolicy and c a RequestTimeoutPolicy, passing each to its w or x after
 * Checks.checkParameter; these are the message types that D.a() and E.a() return, so those
 * wrappers are filled first and their results are passed here.
 */
package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class C {
    public static final a b = new a(null);
    public final NativeConfigurationOuterClass$RequestPolicy.a a;

    public C(NativeConfigurationOuterClass$RequestPolicy.a builder, ConstructorMarker marker) {
        this(builder);
    }

    public final NativeConfigurationOuterClass$RequestPolicy a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (NativeConfigurationOuterClass$RequestPolicy) lite;
    }

    public final void b(NativeConfigurationOuterClass$RequestRetryPolicy value) {
        Checks.checkParameter(value, "value");
        a.w(value);
    }

    public final void c(NativeConfigurationOuterClass$RequestTimeoutPolicy value) {
        Checks.checkParameter(value, "value");
        a.x(value);
    }

    /**
     * Keeps the caller's instance itself, so other holders of it share the state that a() builds
     * from.
     */
    public C(NativeConfigurationOuterClass$RequestPolicy.a builder) {
        a = builder;
    }

    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final C a(NativeConfigurationOuterClass$RequestPolicy.a builder) {
            Checks.checkParameter(builder, "builder");
            return new C(builder, null);
        }

        public a() {}
    }
}
