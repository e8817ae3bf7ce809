/*
 * Immutable holder of one identifier string, returned by a(). equals accepts any instance of the
 * supertype with the same a(), and hashCode XORs the identifier's hash with a fixed constant.
 */
package app.model;

public final class UserData extends x5.a0_2.e_2.f_2 {
    public final String identifier;

    public UserData(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String a() {
        return this.identifier;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof x5.a0_2.e_2.f_2) {
            x5.a0_2.e_2.f_2 user = (x5.a0_2.e_2.f_2) o;
            return this.identifier.equals(user.a());
        }
        return false;
    }

    public int hashCode() {
        return this.identifier.hashCode() ^ 0xF4243;
    }

    public String toString() {
        return new StringBuilder("User{identifier=").append(this.identifier).append("}").toString();
    }
}
