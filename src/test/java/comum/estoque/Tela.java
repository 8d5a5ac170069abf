package comum.estoque;

import comum.TesteBase;
import componente.CampoValor;
import eddydata.sql.Valor;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Ajudas dos testes de estoque e licitacao: campos e metodos privados das telas (os testes usam a tela
 * como o programa a monta), cliques nos links, resposta a uma confirmacao e SQL direto na base de teste.
 */
public final class Tela {

    private static Connection conexao;

    private Tela() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object alvo, String nome) {
        for (Class<?> c = alvo.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(alvo);
            } catch (NoSuchFieldException e) {
                // segue na superclasse
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(nome);
    }

    /** Chama o metodo (privado ou herdado) do nome e numero de argumentos dados, na thread de eventos. */
    public static Object chamar(Object alvo, String nome, Object... args) throws Exception {
        for (Class<?> c = alvo.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(nome) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    Object[] r = {null};
                    TesteBase.naTela(() -> {
                        try {
                            r[0] = m.invoke(alvo, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
                        }
                    });
                    return r[0];
                }
            }
        }
        throw new IllegalArgumentException(nome);
    }

    /** Seleciona no combo o item (CampoValor ou Valor) cuja chave e a dada. */
    public static void selecionar(JComboBox<?> combo, Object chave) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            Object id = item instanceof CampoValor ? ((CampoValor) item).getId() : ((Valor) item).getValor();
            if (String.valueOf(chave).equals(String.valueOf(id))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new IllegalArgumentException("sem o item " + chave);
    }

    /** Digita o texto no campo e tecla Enter (aos ouvintes do campo, que pode estar sem foco). */
    public static void digitarEnter(JTextField campo, String texto) {
        campo.setText(texto);
        KeyEvent e = new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener l : campo.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    /** Um clique do mouse, como nos links (EddyLinkLabel) das grades. */
    public static void clicar(Component c) throws Exception {
        TesteBase.naTela(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    /** Marca se a arvore recebeu um modelo fora da thread de eventos. */
    public static AtomicBoolean foraDaTela(JTree arvore) {
        AtomicBoolean fora = new AtomicBoolean();
        arvore.addPropertyChangeListener("model", e -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                fora.set(true);
            }
        });
        return fora;
    }

    /** Marca se o modelo da tabela avisou alguma mudanca fora da thread de eventos. */
    public static AtomicBoolean foraDaTela(TableModel modelo) {
        AtomicBoolean fora = new AtomicBoolean();
        modelo.addTableModelListener(e -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                fora.set(true);
            }
        });
        return fora;
    }

    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Ultima mensagem de JOptionPane fechada pelo TesteBase. */
    public static String ultimaMensagem() {
        return TesteBase.mensagens.isEmpty() ? null : TesteBase.mensagens.get(TesteBase.mensagens.size() - 1);
    }

    public static void sql(String... comandos) throws Exception {
        try (Statement st = con().createStatement()) {
            for (String c : comandos) {
                st.executeUpdate(c);
            }
        }
    }

    /** Primeira coluna da primeira linha, ou null sem linhas. */
    public static Object valor(String consulta) throws Exception {
        try (Statement st = con().createStatement(); ResultSet rs = st.executeQuery(consulta)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    public static int contar(String deTabelaEFiltro) throws Exception {
        return ((Number) valor("SELECT COUNT(*) FROM " + deTabelaEFiltro)).intValue();
    }

    private static synchronized Connection con() {
        if (conexao == null) {
            conexao = TesteBase.acesso().novaConexao();
        }
        return conexao;
    }
}
