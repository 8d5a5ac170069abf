/*
 * Text field whose DocumentFilter rejects any insertion that holds a disallowed character, and
 * whose focus listener rewrites the text with a DecimalFormat. The format is built from padrao,
 * somenteInteiro and maximoDecimais, and each setter rebuilds it through montarFormato, so the
 * settings can be applied in any order. Reformatting on focus loss happens only when the field is
 * not integer-only.
 */
package componente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.AbstractDocument;

/**
 * Campo numerico no formato brasileiro (1.234,56), alinhado a direita. So aceita texto de digitos (e, se nao
 * for so inteiro, ',', '.' e '-'); ao perder o foco o numero e reescrito no formato.
 */
public class EddyNumericField extends JTextField {

    private String padrao = "";
    private boolean somenteInteiro;
    /**
     * -1 keeps the number of fraction digits that the pattern itself defines.
     */
    private int maximoDecimais = -1;
    private boolean selecionarTudo;
    private DecimalFormat formato;

    public EddyNumericField() {
        setHorizontalAlignment(RIGHT);
        montarFormato();
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int pos, String s, AttributeSet a) throws BadLocationException {
                // The whole inserted string is accepted or dropped: pasting "12a" inserts nothing,
                // not "12".
                super.insertString(fb, pos, filtrar(s), a);
            }

            @Override
            public void replace(FilterBypass fb, int pos, int n, String s, AttributeSet a) throws BadLocationException {
                super.replace(fb, pos, n, filtrar(s), a);
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (selecionarTudo) {
                    selectAll();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Integer-only fields keep their text as typed; if parsing fails, the typed text
                // also stays unchanged.
                if (!somenteInteiro && getText().trim().length() > 0) {
                    try {
                        setValue(getDoubleValue());
                    } catch (ParseException ex) {
                        // fica o texto digitado
                    }
                }
            }
        });
    }

    /** O texto, se todo ele cabe num numero; senao nada (o texto "eddyNumericField1" do designer deixa o campo vazio). */
    private String filtrar(String s) {
        if (s == null) {
            return null;
        }
        for (char c : s.toCharArray()) {
            if (!Character.isDigit(c) && (somenteInteiro || (c != ',' && c != '.' && c != '-'))) {
                return "";
            }
        }
        return s;
    }

    private void montarFormato() {
        // Grouping and decimal characters come from the symbols of Util.BRASIL; an empty padrao
        // falls back to two decimal places.
        formato = new DecimalFormat(padrao.length() == 0 ? "#,##0.00" : padrao, new DecimalFormatSymbols(Util.BRASIL));
        // Integer-only takes priority over maximoDecimais, and setParseIntegerOnly makes parsing
        // stop at the decimal separator.
        if (somenteInteiro) {
            formato.setGroupingUsed(false);
            formato.setMaximumFractionDigits(0);
            formato.setParseIntegerOnly(true);
        } else if (maximoDecimais >= 0) {
            formato.setMaximumFractionDigits(maximoDecimais);
        }
    }

    /** Padrao do DecimalFormat, por exemplo "#,##0.0000" ("" fica o padrao #,##0.00). */
    public void setDecimalFormat(String padrao) {
        this.padrao = padrao == null ? "" : padrao;
        montarFormato();
    }

    /** So numeros inteiros, sem separador de milhar. */
    public void setIntegerOnly(boolean somenteInteiro) {
        this.somenteInteiro = somenteInteiro;
        montarFormato();
    }

    public void setMaximumFractionDigits(int n) {
        maximoDecimais = n;
        montarFormato();
    }

    public void setSelectAllOnFocus(boolean b) {
        selecionarTudo = b;
    }

    public void setValue(double v) {
        setText(formato.format(v));
    }

    /** O numero do texto; em branco da 0. */
    public double getDoubleValue() throws ParseException {
        String s = getText().trim();
        if (s.length() == 0) {
            return 0;
        }
        ParsePosition p = new ParsePosition(0);
        // The ParsePosition form never throws. Requiring the index to reach the end rejects
        // trailing text: "12,5x" parses 12.5 but stops at index 4 of 5, so a ParseException is
        // thrown.
        Number n = formato.parse(s, p);
        if (n == null || p.getIndex() != s.length()) {
            // The error offset is getErrorIndex when the parser set one, otherwise the index where
            // parsing stopped.
            throw new ParseException("Número inválido: " + s, p.getErrorIndex() < 0 ? p.getIndex() : p.getErrorIndex());
        }
        return n.doubleValue();
    }
}
