package eddydata.modelo.janela;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import org.jdesktop.layout.GroupLayout;

/**
 * Lista para escolher um item. Antes de setVisible(true) voltar, entrega ao Callback o indice
 * escolhido, ou -1 se a janela foi cancelada ou fechada.
 */
public class DlgLista extends JDialog {

    /** Recebe o indice escolhido, ou -1. */
    public interface Callback {

        void acao(int indice);
    }

    private final Callback callback;
    private boolean respondido;
    private JList lista;
    private JScrollPane painelLista;
    private JButton botaoOk;
    private JButton botaoCancelar;

    public DlgLista(Frame parent, boolean modal, ListModel modelo, Callback callback, String titulo) {
        super(parent, modal);
        this.callback = callback;
        initComponents();
        setTitle(titulo);
        lista.setModel(modelo);
        if (modelo.getSize() > 0) {
            lista.setSelectedIndex(0);
        }
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        painelLista = new JScrollPane();
        lista = new JList();
        botaoOk = new JButton();
        botaoCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        lista.setFont(new Font("Dialog", 0, 11));
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    confirmar();
                }
            }
        });
        painelLista.setViewportView(lista);

        botaoOk.setFont(new Font("Dialog", 0, 11));
        botaoOk.setText("Ok");
        botaoOk.addActionListener(evt -> confirmar());
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(evt -> cancelar());

        getRootPane().setDefaultButton(botaoOk);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC");
        getRootPane().getActionMap().put("ESC", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelar();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(painelLista, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .add(botaoOk, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(painelLista, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(botaoOk)
                .add(botaoCancelar))
                .addContainerGap()));
        pack();
    }

    private void confirmar() {
        if (lista.getSelectedIndex() != -1) {
            responder(lista.getSelectedIndex());
        }
    }

    private void cancelar() {
        responder(-1);
    }

    private void responder(int indice) {
        if (!respondido) {
            respondido = true;
            callback.acao(indice);
        }
        dispose();
    }

    @Override
    public void setVisible(boolean visivel) {
        super.setVisible(visivel);
        // janela modal fechada sem escolha (botao fechar da janela): cancelamento
        if (visivel && isModal() && !respondido) {
            respondido = true;
            callback.acao(-1);
        }
    }
}
