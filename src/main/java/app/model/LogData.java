/*
 * Immutable holder of one content string, returned by a(). equals accepts any instance of the
 * supertype whose a() is equal, and hashCode XORs the content's hash with a fixed constant.
 */
package app.model;

public final class LogData extends x5.a0_2.e_2.d_2.d_3 {
    public final String content;

    public LogData(String content) {
        this.content = content;
    }

    @Override
    public String a() {
        return this.content;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof x5.a0_2.e_2.d_2.d_3) {
            x5.a0_2.e_2.d_2.d_3 log = (x5.a0_2.e_2.d_2.d_3) o;
            return this.content.equals(log.a());
        }
        return false;
    }

    public int hashCode() {
        return this.content.hashCode() ^ 0xF4243;
    }

    public String toString() {
        return new StringBuilder("Log{content=").append(this.content).append("}").toString();
    }
}
