/*
 * Wraps a StaticDeviceInfoOuterClass$StaticDeviceInfo.Android.a instance and builds the
 * StaticDeviceInfo.Android message from a(). Its sixteen setters each forward one value to a
 * different method of the wrapped instance: the thirteen String setters first call
 * Checks.checkParameter with the name "value", while the three int setters c, p and q forward
 * without a check.
 */
package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class G {
    public static final a b = new a(null);
    public final StaticDeviceInfoOuterClass$StaticDeviceInfo.Android.a a;

    public G(StaticDeviceInfoOuterClass$StaticDeviceInfo.Android.a builder, ConstructorMarker marker) {
        this(builder);
    }

    /**
     * Calls build() on the wrapped instance, passes the result to Checks.checkExpressionValue
     * under the label "_builder.build()", then casts the GeneratedMessageLite to the Android
     * message type.
     */
    public final StaticDeviceInfoOuterClass$StaticDeviceInfo.Android a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (StaticDeviceInfoOuterClass$StaticDeviceInfo.Android) lite;
    }

    /**
     * Every String setter has this form: check the argument, then pass it on unchanged.
     */
    public final void b(String value) {
        Checks.checkParameter(value, "value");
        a.w(value);
    }

    /**
     * An int setter with no check, like p and q.
     */
    public final void c(int i) {
        a.x(i);
    }

    public final void d(String value) {
        Checks.checkParameter(value, "value");
        a.y(value);
    }

    public final void e(String value) {
        Checks.checkParameter(value, "value");
        a.z(value);
    }

    public final void f(String value) {
        Checks.checkParameter(value, "value");
        a.B(value);
    }

    public final void g(String value) {
        Checks.checkParameter(value, "value");
        a.C(value);
    }

    public final void h(String value) {
        Checks.checkParameter(value, "value");
        a.D(value);
    }

    public final void i(String value) {
        Checks.checkParameter(value, "value");
        a.F(value);
    }

    public final void j(String value) {
        Checks.checkParameter(value, "value");
        a.H(value);
    }

    public final void k(String value) {
        Checks.checkParameter(value, "value");
        a.I(value);
    }

    public final void l(String value) {
        Checks.checkParameter(value, "value");
        a.J(value);
    }

    public final void m(String value) {
        Checks.checkParameter(value, "value");
        a.K(value);
    }

    public final void n(String value) {
        Checks.checkParameter(value, "value");
        a.M(value);
    }

    public final void o(String value) {
        Checks.checkParameter(value, "value");
        a.N(value);
    }

    public final void p(int i) {
        a.O(i);
    }

    public final void q(int i) {
        a.P(i);
    }

    /**
     * Stores the caller's instance itself, so its state is shared with anyone else who holds it.
     */
    public G(StaticDeviceInfoOuterClass$StaticDeviceInfo.Android.a builder) {
        a = builder;
    }

    /**
     * Reachable as G.b; its a method wraps a caller's instance through the marker constructor,
     * passing null as the marker.
     */
    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final G a(StaticDeviceInfoOuterClass$StaticDeviceInfo.Android.a builder) {
            Checks.checkParameter(builder, "builder");
            return new G(builder, null);
        }

        public a() {}
    }
}
