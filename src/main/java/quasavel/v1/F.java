package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class F {
    public static final a b = new a(null);
    public final SessionCountersOuterClass$SessionCounters.a a;

    public F(SessionCountersOuterClass$SessionCounters.a builder, ConstructorMarker marker) {
        this(builder);
    }

    public final SessionCountersOuterClass$SessionCounters a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (SessionCountersOuterClass$SessionCounters) lite;
    }

    /**
     * Each read goes straight to the wrapped instance; nothing is cached here.
     */
    public final int b() {
        return a.w();
    }

    public final int c() {
        return a.x();
    }

    public final int d() {
        return a.y();
    }

    public final int e() {
        return a.z();
    }

    public final int f() {
        return a.B();
    }

    /**
     * No parameter check, because an int cannot be null.
     */
    public final void g(int i) {
        a.C(i);
    }

    public final void h(int i) {
        a.D(i);
    }

    public final void i(int i) {
        a.F(i);
    }

    public final void j(int i) {
        a.H(i);
    }

    public final void k(int i) {
        a.I(i);
    }

    public F(SessionCountersOuterClass$SessionCounters.a builder) {
        a = builder;
    }

    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final F a(SessionCountersOuterClass$SessionCounters.a builder) {
            Checks.checkParameter(builder, "builder");
            return new F(builder, null);
        }

        public a() {}
    }
}
