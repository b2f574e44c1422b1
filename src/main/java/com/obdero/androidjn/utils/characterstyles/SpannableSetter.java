/*
 * A mutable record that pairs a span object with a start offset and an end offset. This lets a
 * span be kept together with the range it covers.
 */
package com.obdero.androidjn.utils.characterstyles;

public class SpannableSetter {
    int beggining;
    int end;

    public int getBeggining() {        return beggining;   }
    public void setBeggining(int beggining) {        this.beggining = beggining;    }
    public int getEnd() {        return end;    }
    public void setEnd(int end) {        this.end = end;    }

    Object span;
    public Object getSpan() {        return span;    }
    public void setSpan(Object span) {        this.span = span;    }


    public SpannableSetter(int beggining, int end, Object span) {
        super();
        this.beggining = beggining;
        this.end = end;
        this.span = span;
    }

    /**
     * With no arguments, both offsets are -1 and the span is null until the setters assign them.
     */
    public SpannableSetter() {
        super();
        this.beggining = -1;
        this.end = -1;
        this.span = null;
    }
}
