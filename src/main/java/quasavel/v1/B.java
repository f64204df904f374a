/*
 * Wraps a PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest.a instance. b forwards a
 * com.google.protobuf.f value to its w after Checks.checkParameter, c forwards an int to its x,
 * and a() calls build() and casts the result to PrivacyUpdateRequest. Callers get instances
 * through the static holder b.
 */
package quasavel.v1;

import com.google.protobuf.GeneratedMessageLite;

import unnamed.Checks;
import unnamed.ConstructorMarker;

public final class B {
    public static final a b = new a(null);
    public final PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest.a a;

    public B(PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest.a builder, ConstructorMarker marker) {
        this(builder);
    }

    public final PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest a() {
        GeneratedMessageLite lite = a.build();
        Checks.checkExpressionValue(lite, "_builder.build()");
        return (PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest) lite;
    }

    public final void b(com.google.protobuf.f value) {
        Checks.checkParameter(value, "value");
        a.w(value);
    }

    /**
     * An int cannot be null, so unlike b there is no parameter check.
     */
    public final void c(int i) {
        a.x(i);
    }

    /**
     * Keeps the caller's instance itself, so other holders of it share the state that a() builds
     * from.
     */
    public B(PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest.a builder) {
        a = builder;
    }

    public static final class a {
        public a(ConstructorMarker marker) {
            this();
        }

        public final B a(PrivacyUpdateRequestOuterClass$PrivacyUpdateRequest.a builder) {
            Checks.checkParameter(builder, "builder");
            return new B(builder, null);
        }

        public a() {}
    }
}
