/*
 * Wraps a PiiOuterClass$Pii.a instance so callers can fill it and then get the finished message.
 * Values passed to b and c go to its w and x methods after a Checks.checkParameter call, and a()
 * calls build() and casts the GeneratedMessageLite result to PiiOuterClass$Pii. Instances come
 * from the a method of the static holder b.
 */
package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class A {
    public static final a b = new a(null);
    public final PiiOuterClass$Pii.a a;

    /**
     * The marker is not read; this overload just delegates to the one-argument constructor.
     */
    public A(PiiOuterClass$Pii.a builder, ConstructorMarker marker) {
        this(builder);
    }

    public final PiiOuterClass$Pii a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (PiiOuterClass$Pii) lite;
    }

    public final void b(com.google.protobuf.f value) {
        Checks.checkParameter(value, "value");
        a.w(value);
    }

    public final void c(com.google.protobuf.f value) {
        Checks.checkParameter(value, "value");
        a.x(value);
    }

    public A(PiiOuterClass$Pii.a builder) {
        a = builder;
    }

    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final A a(PiiOuterClass$Pii.a builder) {
            Checks.checkParameter(builder, "builder");
            return new A(builder, null);
        }

        public a() {}
    }
}
