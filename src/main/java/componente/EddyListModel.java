package componente;

import javax.swing.DefaultListModel;

/** Modelo de lista dos itens mostrados por eddydata.modelo.janela.DlgLista. */
public class EddyListModel extends DefaultListModel<Object> {
}
