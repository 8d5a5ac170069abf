/*
 * Builds the module's main window and provides its launcher. main reads a properties file,
 * connects to the database, prepares the schema and builds the frame on the Swing event thread.
 * The frame keeps the organ, fiscal year, user and system it was given, and each menu item built
 * by the criarMenu* methods opens one routine with that context. Panels replace the content of
 * corpo and come back to the home panel through the shared retorno callback. Registration forms go
 * through exibirCadastro, which may first ask which record to open and then shows the form in a
 * modal dialog that the form's own callback disposes. Small helpers run single-value queries for
 * the organ name and for columns of the current fiscal year.
 */
package comum.modelo;

import comum.DlgExportarOFPorFornecedor;
import comum.DlgImprimirCompra;
import comum.DlgImprimirOrdemConferencia;
import comum.DlgImprimirPedido;
import comum.Funcao;
import comum.PesquisarDespesa;
import comum.PesquisarReceita;
import comum.basedados.Atualizacoes2008;
import comum.cadastro.Aplicacao;
import comum.cadastro.CotaMensalSubelemento;
import comum.cadastro.Despesa;
import comum.cadastro.DestinoCad;
import comum.cadastro.EstoqueCad;
import comum.cadastro.ExercicioCad;
import comum.cadastro.FichaDespesaCad;
import comum.cadastro.FichaDespesaMnu;
import comum.cadastro.FichaReceita;
import comum.cadastro.FixacaoDespesaGeral;
import comum.cadastro.FixacaoDespesaMensal;
import comum.cadastro.Fonte;
import comum.cadastro.FonteRecurso;
import comum.cadastro.FornecedorTipoCad;
import comum.cadastro.GrupoCad;
import comum.cadastro.MaterialAssociacao;
import comum.cadastro.MaterialCad;
import comum.cadastro.Meta;
import comum.cadastro.OrgaoPublico;
import comum.cadastro.PortariaCad;
import comum.cadastro.PrevisaoReceitaGeral;
import comum.cadastro.Programa;
import comum.cadastro.ProgramacaoFinanceira;
import comum.cadastro.Projeto;
import comum.cadastro.Receita;
import comum.cadastro.ReservaDotacao;
import comum.cadastro.Subelemento;
import comum.cadastro.UnidadeAdministrativa;
import comum.cadastro.UnidadeExecutora;
import comum.consulta.DlgConsultaRotinaUsuario;
import comum.licitacao.Comissao;
import comum.licitacao.Modalidade;
import comum.licitacao.ModalidadeTipo;
import comum.rcms.DlgEmissaoRCMS;
import comum.rcms.DlgImprimirRcms;
import comum.rcms.DlgImprimirRcmsUnidade;
import comum.rcms.DlgRcmsCotacao;
import componente.Acesso;
import componente.Callback;
import componente.EddyListModel;
import componente.Propriedades;
import componente.Util;
import eddydata.modelo.janela.DlgLista;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import relatorio.RptMaterialLista;
import relatorio.RptMaterialSaldo;

/**
 * Janela principal: o menu abre cada rotina do módulo e o corpo mostra a rotina aberta. Os painéis
 * ficam no corpo e, ao fechar, chamam o callback que traz de volta o corpo padrão; os diálogos e os
 * cadastros abrem modais sobre a janela; os relatórios são exibidos direto.
 */
public class FrmPrincipal extends JFrame {

    public static final String NOME_SISTEMA = "Comum";

    /**
     * Session context fixed at construction and passed to every routine opened from the menus.
     */
    private final Acesso acesso;
    private final String orgao;
    private final int exercicio;
    private final String usuario;
    private final String sistema;

    /**
     * Container whose only child, in the center, is swapped between the home panel and the open
     * routine.
     */
    private JPanel corpo;
    /**
     * Built once in initComponents and put back by exibirCorpoPadrao each time a routine closes.
     */
    private JPanel corpoPadrao;
    private JLabel lblOrgao;

    /** Traz de volta o corpo padrão quando o painel aberto se fecha. */
    private final Callback retorno = new Callback() {
        public void acao() {
            exibirCorpoPadrao();
        }
    };

    /**
     * initComponents must run first, because exibirCorpoPadrao uses lblOrgao and corpo, which it
     * creates.
     */
    public FrmPrincipal(Acesso acesso, String orgao, int exercicio, String usuario, String sistema) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.usuario = usuario;
        this.sistema = sistema;
        initComponents();
        exibirCorpoPadrao();
    }

    /** Põe de volta no corpo a tela inicial. */
    public void exibirCorpoPadrao() {
        // The organ name is queried again on every return to the home panel. It falls back to the
        // organ code when no name is found.
        lblOrgao.setText(getNomeOrgao());
        // Removing everything first keeps corpo to a single child. revalidate and repaint are
        // needed because the contents change while the window is already on screen.
        corpo.removeAll();
        corpo.add(corpoPadrao, BorderLayout.CENTER);
        corpo.revalidate();
        corpo.repaint();
    }

    /** Mostra um painel no corpo, no lugar do que estiver lá. */
    private void exibirCorpo(JComponent painel) {
        // Same swap as exibirCorpoPadrao, plus it gives keyboard focus to the new panel.
        corpo.removeAll();
        corpo.add(painel, BorderLayout.CENTER);
        corpo.revalidate();
        corpo.repaint();
        painel.requestFocus();
    }

    private void initComponents() {
        setTitle(NOME_SISTEMA + " - Exercício " + exercicio + " - " + usuario);
        // The default only disposes the frame; main switches to EXIT_ON_CLOSE when it launches the
        // window.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        corpo = new JPanel(new BorderLayout());
        corpoPadrao = new JPanel();
        corpoPadrao.setBackground(Color.WHITE);
        JLabel lblSistema = new JLabel(NOME_SISTEMA);
        lblSistema.setFont(new Font("Dialog", Font.BOLD, 24));
        lblSistema.setForeground(new Color(0, 102, 0));
        lblOrgao = new JLabel();
        lblOrgao.setFont(new Font("Dialog", Font.BOLD, 14));
        JLabel lblExercicio = new JLabel("Exercício: " + exercicio + "     Usuário: " + usuario);
        lblExercicio.setFont(new Font("Dialog", Font.PLAIN, 12));
        org.jdesktop.layout.GroupLayout corpoPadraoLayout = new org.jdesktop.layout.GroupLayout(corpoPadrao);
        corpoPadrao.setLayout(corpoPadraoLayout);
        corpoPadraoLayout.setHorizontalGroup(corpoPadraoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(corpoPadraoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(corpoPadraoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(lblSistema)
                                .add(lblOrgao)
                                .add(lblExercicio))
                        .addContainerGap(400, Short.MAX_VALUE)));
        corpoPadraoLayout.setVerticalGroup(corpoPadraoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(corpoPadraoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(lblSistema)
                        .add(18, 18, 18)
                        .add(lblOrgao)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblExercicio)
                        .addContainerGap(400, Short.MAX_VALUE)));

        // The menus appear in the bar in the order they are added here.
        JMenuBar barra = new JMenuBar();
        barra.add(criarMenuOrcamento());
        barra.add(criarMenuCompras());
        barra.add(criarMenuEstoque());
        barra.add(criarMenuLicitacao());
        barra.add(criarMenuRelatorios());
        barra.add(criarMenuUtilitarios());
        setJMenuBar(barra);

        getContentPane().add(corpo, BorderLayout.CENTER);
        setSize(1024, 740);
        // Passing null centers the window on the screen.
        setLocationRelativeTo(null);
    }

    // <editor-fold defaultstate="collapsed" desc="Menus">
    private JMenu criarMenuOrcamento() {
        JMenu menu = new JMenu("Orçamento e Contabilidade");

        JMenu classificacao = new JMenu("Classificação");
        // Each click builds a fresh panel and hands it retorno, so closing it brings back the home
        // panel.
        item(classificacao, "Despesa", e -> exibirCorpo(new Despesa(retorno, acesso, null, true)));
        item(classificacao, "Receita", e -> exibirCorpo(new Receita(retorno, acesso, true)));
        item(classificacao, "Funcional-programática", e -> exibirCorpo(new comum.cadastro.Funcao(retorno, acesso)));
        item(classificacao, "Aplicação", e -> exibirCorpo(new Aplicacao(retorno, acesso)));
        item(classificacao, "Fontes", e -> exibirCorpo(new Fonte(retorno, acesso)));
        item(classificacao, "Fontes de recurso", e -> exibirCorpo(new FonteRecurso(acesso, retorno, "Fonte de Recurso", 0, null, Funcao.getCompetenciaHoje(acesso))));
        // The panel receives the current fiscal year's ID_PORTARIA column, or null when the year
        // has no row or the value is null.
        item(classificacao, "Subelementos", e -> exibirCorpo(new Subelemento(retorno, acesso, lerExercicio("ID_PORTARIA"))));
        item(classificacao, "Portaria", e -> exibirCadastro("Portaria", "SELECT ID_PORTARIA, NOME FROM CONTABIL_PORTARIA ORDER BY ID_PORTARIA",
                (id, fechar) -> {
                    // The chosen id passes through Util.quotarStr before it becomes the key.
                    PortariaCad cad = new PortariaCad(acesso, id == null ? null : new String[]{Util.quotarStr(id)});
                    cad.setCallback(fechar);
                    return cad;
                }));
        menu.add(classificacao);

        JMenu planejamento = new JMenu("Planejamento");
        item(planejamento, "Órgão público", e -> exibirCorpo(new OrgaoPublico(retorno, acesso)));
        // With a null SQL there is no list, and the form opens directly. The key is the current
        // year when EXERCICIO already has that row; otherwise it is null, which opens a new
        // record.
        item(planejamento, "Exercício", e -> exibirCadastro("Exercício", null, (id, fechar) -> {
            String[] chave = acesso.nItens("EXERCICIO", "ID_EXERCICIO = " + exercicio) == 0 ? null : new String[]{String.valueOf(exercicio)};
            ExercicioCad cad = new ExercicioCad(acesso, chave);
            cad.setCallback(fechar);
            return cad;
        }));
        item(planejamento, "Unidades administrativas", e -> exibirCorpo(new UnidadeAdministrativa(retorno, orgao, acesso, String.valueOf(exercicio))));
        item(planejamento, "Unidades executoras", e -> exibirCorpo(new UnidadeExecutora(retorno, orgao, acesso, exercicio)));
        item(planejamento, "Programas", e -> exibirCorpo(new Programa(acesso, retorno, orgao, getNomeOrgao(), false, exercicio)));
        item(planejamento, "Projetos e atividades", e -> exibirCorpo(new Projeto(retorno, acesso, exercicio, orgao, Funcao.getCompetenciaHoje(acesso))));
        item(planejamento, "Metas", e -> exibirCorpo(new Meta(acesso, retorno, exercicio)));
        menu.add(planejamento);

        JMenu fichas = new JMenu("Fichas");
        // The list is limited to the current organ and year. The LEFT JOIN keeps fichas that have
        // no matching despesa, which then show an empty name.
        item(fichas, "Ficha de despesa", e -> exibirCadastro("Ficha de Despesa", "SELECT F.ID_FICHA, D.NOME FROM CONTABIL_FICHA_DESPESA F"
                + " LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA WHERE F.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND F.ID_EXERCICIO = " + exercicio + " ORDER BY F.ID_FICHA", (id, fechar) -> {
                    // The key is composite: year, quoted organ, then the ficha number chosen in
                    // the list.
                    String[] chave = id == null ? null : new String[]{String.valueOf(exercicio), Util.quotarStr(orgao), id};
                    FichaDespesaCad cad = new FichaDespesaCad(acesso, chave, orgao, exercicio, null, null, Funcao.getCompetenciaHoje(acesso));
                    cad.setCallback(fechar);
                    return cad;
                }));
        item(fichas, "Opções das fichas de despesa", e -> exibirCorpo(new FichaDespesaMnu(acesso, retorno, orgao, exercicio, false)));
        item(fichas, "Fichas de receita", e -> exibirCorpo(new FichaReceita(retorno, acesso, orgao, exercicio, getNomeOrgao(), true, Funcao.getCompetenciaHoje(acesso))));
        menu.add(fichas);

        JMenu execucao = new JMenu("Execução orçamentária");
        item(execucao, "Previsão da receita", e -> exibirCorpo(new PrevisaoReceitaGeral(retorno, acesso, exercicio, orgao)));
        item(execucao, "Fixação da despesa", e -> exibirCorpo(new FixacaoDespesaGeral(retorno, acesso, exercicio, orgao)));
        item(execucao, "Fixação mensal da despesa", e -> exibirCorpo(new FixacaoDespesaMensal(this, acesso, true, orgao, exercicio, getNomeOrgao(), "Fixação Mensal da Despesa")));
        item(execucao, "Cota mensal por subelemento", e -> exibirCorpo(new CotaMensalSubelemento(retorno, acesso, false, orgao, exercicio)));
        item(execucao, "Reserva de dotação", e -> exibirCorpo(new ReservaDotacao(retorno, acesso, false, orgao, exercicio, null, null, true, 0)));
        item(execucao, "Programação financeira da despesa", e -> exibirCorpo(new ProgramacaoFinanceira(acesso, retorno, true, exercicio, orgao)));
        item(execucao, "Programação financeira da receita", e -> exibirCorpo(new ProgramacaoFinanceira(acesso, retorno, false, exercicio, orgao)));
        menu.add(execucao);

        JMenu consultas = new JMenu("Consultas");
        item(consultas, "Pesquisar despesa", e -> exibirCorpo(new PesquisarDespesa(acesso, retorno, exercicio, orgao)));
        item(consultas, "Pesquisar receita", e -> exibirCorpo(new PesquisarReceita(acesso, retorno, exercicio, orgao)));
        menu.add(consultas);
        return menu;
    }

    private JMenu criarMenuCompras() {
        JMenu menu = new JMenu("Compras e RCMS");
        item(menu, "Emissão de RCMS", e -> {
            // Reads the highest RCMS number for this organ and year. With no RCMS yet the value is
            // null and the dialog receives 0.
            String ultima = lerValor("SELECT MAX(ID_RCMS) FROM RCMS WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio);
            DlgEmissaoRCMS dlg = new DlgEmissaoRCMS(acesso, ultima == null ? 0 : Integer.parseInt(ultima), getNomeOrgao(), exercicio, orgao,
                    getNomeOrgao(), usuario, false, usuario, false, "", "", "");
            // The dialog's settings are kept in .comum-rcms.properties in the user's home folder.
            dlg.setPropriedades(new Propriedades(new File(System.getProperty("user.home"), ".comum-rcms.properties").getPath()));
            exibirDialogo(dlg);
        });
        item(menu, "Listagem de RCMS", e -> exibirDialogo(new DlgImprimirRcms(acesso, orgao, exercicio, NOME_SISTEMA, getNomeOrgao(), true, "")));
        item(menu, "Listagem de RCMS por unidade", e -> exibirDialogo(new DlgImprimirRcmsUnidade(acesso, orgao, exercicio, "", getNomeOrgao())));
        item(menu, "Mapa de cotação", e -> exibirDialogo(new DlgRcmsCotacao(acesso, orgao, exercicio, null, null)));
        menu.addSeparator();
        // The two last arguments come from the current year's AUT_DESPESA and CARGO_DESPESA
        // columns, each null when absent.
        item(menu, "Ordens de fornecimento", e -> exibirDialogo(new DlgImprimirCompra(acesso, orgao, exercicio, usuario, usuario,
                lerExercicio("AUT_DESPESA"), lerExercicio("CARGO_DESPESA"))));
        item(menu, "Conferência das ordens de fornecimento", e -> exibirDialogo(new DlgImprimirOrdemConferencia(acesso, orgao, exercicio, usuario, "")));
        item(menu, "Pedidos de entrega", e -> exibirDialogo(new DlgImprimirPedido(acesso, orgao, exercicio, usuario, NOME_SISTEMA)));
        item(menu, "Exportar OF por fornecedor", e -> exibirDialogo(new DlgExportarOFPorFornecedor(acesso, exercicio, orgao, usuario, usuario,
                lerExercicio("AUT_DESPESA"), lerExercicio("CARGO_DESPESA"))));
        menu.addSeparator();
        item(menu, "Tipo de fornecedor", e -> exibirCadastro("Tipo de Fornecedor", "SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO ORDER BY ID_TIPO",
                (id, fechar) -> {
                    FornecedorTipoCad cad = new FornecedorTipoCad(acesso, id == null ? null : new String[]{id}, "Tipo de Fornecedor", 0, null,
                            Funcao.getCompetenciaHoje(acesso));
                    cad.setCallback(fechar);
                    return cad;
                }));
        return menu;
    }

    private JMenu criarMenuEstoque() {
        JMenu menu = new JMenu("Estoque");
        // Only the stock locations of the current organ are listed.
        item(menu, "Almoxarifado", e -> exibirCadastro("Almoxarifado", "SELECT ID_ESTOQUE, NOME FROM ESTOQUE WHERE ID_ORGAO = "
                + Util.quotarStr(orgao) + " ORDER BY NOME", (id, fechar) -> {
                    EstoqueCad cad = new EstoqueCad(acesso, id == null ? null : new String[]{id}, null);
                    cad.setCallback(fechar);
                    return cad;
                }));
        item(menu, "Grupo de material", e -> exibirCadastro("Grupo de Material", "SELECT ID_GRUPO, NOME FROM ESTOQUE_GRUPO ORDER BY NOME",
                (id, fechar) -> {
                    GrupoCad cad = new GrupoCad(acesso, id == null ? null : new String[]{id}, true, false);
                    cad.setCallback(fechar);
                    return cad;
                }));
        item(menu, "Material", e -> {
            // The stock is chosen once per click. The same value then filters the material list
            // and is given to the form, because the lambda captures it.
            final int estoque = escolherEstoque();
            exibirCadastro("Material", sqlMateriais(estoque), (id, fechar) -> {
                MaterialCad cad = new MaterialCad(acesso, id == null ? null : new String[]{Util.quotarStr(id)}, estoque, true, false, usuario);
                cad.setCallback(fechar);
                return cad;
            });
        });
        item(menu, "Associar materiais ao almoxarifado", e -> {
            final int estoque = escolherEstoque();
            exibirCadastro("Associar Materiais", sqlMateriais(estoque), (id, fechar) -> {
                // The last argument is true only when "(Incluir novo)" was chosen or there was no
                // list.
                MaterialAssociacao cad = new MaterialAssociacao(acesso, id == null ? null : new String[]{id}, estoque, id == null);
                cad.setCallback(fechar);
                return cad;
            });
        });
        item(menu, "Destino", e -> exibirCadastro("Destino", "SELECT ID_DESTINO, NOME FROM ESTOQUE_DESTINO ORDER BY NOME", (id, fechar) -> {
            DestinoCad cad = new DestinoCad(acesso, id == null ? null : new String[]{id});
            cad.setCallback(fechar);
            return cad;
        }));
        return menu;
    }

    private JMenu criarMenuLicitacao() {
        JMenu menu = new JMenu("Licitação");
        item(menu, "Modalidades", e -> exibirCorpo(new Modalidade(retorno, acesso)));
        item(menu, "Tipos de modalidade", e -> exibirCorpo(new ModalidadeTipo(acesso, retorno, null, null, false)));
        item(menu, "Comissões", e -> exibirCorpo(new Comissao(acesso, retorno, orgao, getNomeOrgao(), false)));
        return menu;
    }

    private JMenu criarMenuRelatorios() {
        JMenu menu = new JMenu("Relatórios");
        // Each report asks for the stock on every click and gets -1 when the organ has none.
        item(menu, "Materiais do almoxarifado", e -> new RptMaterialLista(acesso, true, orgao, exercicio, escolherEstoque(), getNomeOrgao(), usuario, false).exibirRelatorio());
        item(menu, "Saldo do almoxarifado", e -> new RptMaterialSaldo(acesso, true, orgao, exercicio, escolherEstoque(), getNomeOrgao(), usuario, false).exibirRelatorio());
        return menu;
    }

    private JMenu criarMenuUtilitarios() {
        JMenu menu = new JMenu("Utilitários");
        item(menu, "Rotinas do usuário", e -> exibirDialogo(new DlgConsultaRotinaUsuario(this, acesso, sistema, exercicio)));
        item(menu, "Atualizar base de dados", e -> new Atualizacoes2008(acesso));
        menu.addSeparator();
        // Sending WINDOW_CLOSING makes the frame apply its default close operation: dispose in
        // general, or exit when started from main.
        item(menu, "Sair", e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        return menu;
    }
    // </editor-fold>

    private static void item(JMenu menu, String texto, ActionListener acao) {
        JMenuItem item = new JMenuItem(texto);
        item.addActionListener(acao);
        menu.add(item);
    }

    /** Cria o cadastro com a chave escolhida (null: um novo) e com o callback que o fecha. */
    private interface Cadastro {
        JPanel criar(String id, Callback fechar);
    }

    /**
     * Abre um cadastro num diálogo modal, como fazem os Funcao.cadastrar*. Antes, quando há registros
     * (sql: a chave e a descrição), o usuário escolhe numa lista qual abrir, ou inclui um novo.
     */
    private void exibirCadastro(String titulo, String sql, Cadastro cadastro) {
        // id stays null, which means a new record, when there is no list or when the user picks
        // the first entry.
        String id = null;
        // A null SQL gives an empty list, so the list step is skipped entirely.
        Vector linhas = sql == null ? new Vector() : acesso.getMatrizPura(sql);
        if (!linhas.isEmpty()) {
            EddyListModel modelo = new EddyListModel();
            // Entry 0 is "(Incluir novo)", so list entry n corresponds to row n-1 of linhas.
            modelo.addElement("(Incluir novo)");
            for (int i = 0; i < linhas.size(); i++) {
                Object[] linha = (Object[]) linhas.get(i);
                modelo.addElement(linha[0].toString().trim() + " - " + Util.extrairStr(linha[1]));
            }
            // The one-element array lets the anonymous callback store the chosen index. It stays
            // -1 if the list is closed without a choice, and in that case nothing opens.
            final int[] escolha = {-1};
            new DlgLista(this, true, modelo, new DlgLista.Callback() {
                public void acao(int indice) {
                    escolha[0] = indice;
                }
            }, titulo).setVisible(true);
            if (escolha[0] == -1) {
                return;
            }
            if (escolha[0] > 0) {
                // For example, picking entry 3 reads row 2 and takes its first column, trimmed, as
                // the key.
                id = ((Object[]) linhas.get(escolha[0] - 1))[0].toString().trim();
            }
        }
        // The dialog is modal and owned by the frame. The form's close callback disposes it, so
        // closing the form ends the dialog.
        final JDialog dialogo = new JDialog(this, titulo, true);
        dialogo.setContentPane(cadastro.criar(id, new Callback() {
            public void acao() {
                dialogo.dispose();
            }
        }));
        // pack sizes the dialog to the form's preferred size before it is shown.
        dialogo.pack();
        exibirDialogo(dialogo);
    }

    /**
     * Centers the dialog over the frame. For modal dialogs, such as those from exibirCadastro,
     * setVisible does not return until the dialog closes.
     */
    private void exibirDialogo(JDialog dialogo) {
        dialogo.setLocationRelativeTo(this);
        dialogo.setVisible(true);
    }

    /** Os materiais do almoxarifado (chave e nome). */
    private String sqlMateriais(int estoque) {
        // The inner join keeps only materials that have a saldo row for that stock.
        return "SELECT M.ID_MATERIAL, M.NOME FROM ESTOQUE_MATERIAL M INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL"
                + " WHERE S.ID_ESTOQUE = " + estoque + " ORDER BY M.NOME";
    }

    /** O almoxarifado do órgão (escolhido numa lista quando há mais de um), ou -1 quando não há. */
    private int escolherEstoque() {
        String[] estoque = Funcao.buscarEstoque(acesso, "", "Almoxarifado", "ID_ORGAO = " + Util.quotarStr(orgao));
        // The first element of the returned array is parsed as the stock id.
        return estoque == null ? -1 : Integer.parseInt(estoque[0]);
    }

    private String getNomeOrgao() {
        String nome = lerValor("SELECT NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao));
        return nome == null ? orgao : nome;
    }

    /** Uma coluna do exercício em uso (tabela EXERCICIO), ou null. */
    private String lerExercicio(String coluna) {
        // The column name is inserted into the SQL as given; the callers here pass only fixed
        // names.
        return lerValor("SELECT " + coluna + " FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio);
    }

    /**
     * Returns the first column of the first row, trimmed. It returns null when there are no rows
     * or that value is null; for example, MAX over no rows yields one row holding null, so the
     * result is null.
     */
    private String lerValor(String sql) {
        Vector linhas = acesso.getMatrizPura(sql);
        if (linhas.isEmpty() || ((Object[]) linhas.get(0))[0] == null) {
            return null;
        }
        return ((Object[]) linhas.get(0))[0].toString().trim();
    }

    /**
     * Lê o arquivo de configuração (o 1º argumento, ou comum.properties na pasta de trabalho), conecta
     * na base, prepara a base (script base numa base vazia, depois as atualizações) e abre a janela.
     */
    public static void main(String[] args) {
        // Without an argument the file is looked up relative to the working directory.
        String arquivo = args.length > 0 ? args[0] : "comum.properties";
        Properties config = new Properties();
        // Reading through a UTF-8 reader keeps accented values intact, because Properties.load
        // with a raw InputStream decodes ISO-8859-1.
        try (Reader entrada = new InputStreamReader(new FileInputStream(arquivo), StandardCharsets.UTF_8)) {
            config.load(entrada);
        } catch (IOException e) {
            // A missing or unreadable file prints the absolute path it tried, along with the
            // expected keys, and then ends the process.
            falhar("Arquivo de configuração não encontrado: " + new File(arquivo).getAbsolutePath()
                    + "\nUso: java comum.modelo.FrmPrincipal [arquivo] (um java.util.Properties com as chaves"
                    + " url, usuario, senha, orgao, exercicio, nome_usuario e sistema)");
        }
        final String orgao = ler(config, "orgao", arquivo);
        final String usuario = ler(config, "nome_usuario", arquivo);
        final String sistema = ler(config, "sistema", arquivo);
        final int exercicio = Integer.parseInt(ler(config, "exercicio", arquivo));
        final Acesso acesso;
        try {
            acesso = new Acesso(ler(config, "url", arquivo), ler(config, "usuario", arquivo), ler(config, "senha", arquivo));
            // The schema is prepared before any window exists, because the frame's menus and
            // helpers query it.
            Atualizacoes2008.preparar(acesso);
        } catch (Exception e) {
            falhar("Falha ao preparar a base de dados: " + e);
            return;
        }
        // The frame is built and shown on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                FrmPrincipal principal = new FrmPrincipal(acesso, orgao, exercicio, usuario, sistema);
                // This overrides the DISPOSE_ON_CLOSE set in initComponents, so closing this
                // top-level window ends the JVM.
                principal.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                principal.setVisible(true);
            }
        });
    }

    /**
     * A missing key ends the process in falhar, so trim is reached only for a key that is present.
     * For example, a value of " 12 " is returned as "12".
     */
    private static String ler(Properties config, String chave, String arquivo) {
        String valor = config.getProperty(chave);
        if (valor == null) {
            falhar("Falta a chave '" + chave + "' no arquivo de configuração " + arquivo);
        }
        return valor.trim();
    }

    /**
     * Prints to standard error and exits with status 1; it never returns normally.
     */
    private static void falhar(String mensagem) {
        System.err.println(mensagem);
        System.exit(1);
    }
}
