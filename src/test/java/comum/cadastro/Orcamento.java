package comum.cadastro;

import comum.TesteBase;
import comum.estoque.Tela;
import componente.Acesso;
import java.awt.Component;
import java.awt.Container;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Base dos testes do orcamento: dados proprios (orgao 07.07.07, exercicio 2037, classificacoes, ficha),
 * acesso aos membros privados das telas (os testes usam a tela como o programa a monta) e SQL direto.
 */
public abstract class Orcamento extends TesteBase {

    /**
     * The organ 07.07.07 without its dots.
     */
    protected static final String ORGAO = "070707";
    protected static final int ANO = 2037;
    /**
     * Static and checked inside the synchronized base(), so the shared inserts run once per JVM.
     * It is set before the inserts, so if one of them fails the inserts are not tried again.
     */
    private static boolean preparado;

    /** O acesso da base de teste, com os dados comuns do orcamento ja gravados. */
    protected static synchronized Acesso base() throws Exception {
        Acesso a = acesso();
        if (!preparado) {
            preparado = true;
            // Prefix "2037, '070707', " for the tables whose first columns are exercise and organ.
            String ex = ANO + ", '" + ORGAO + "', ";
            sql("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CIDADE, UF, TIPO_ORGAO, FUNCAO, ID_TRIBUNAL) VALUES ('" + ORGAO + "', 'PREFEITURA TESTE ORC', 'CIDADE', 'SP', 'P', 'O', 1)",
                    "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES ('92037', 'PORTARIA TESTE')",
                    "INSERT INTO EXERCICIO (ID_EXERCICIO, ID_PORTARIA) VALUES (" + ANO + ", '92037')",
                    "INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (" + ANO + ", '0001', 70002, 'GESTAO')",
                    "INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (" + ex + "'2001', 'MANUTENCAO')");
            // despesa: categoria 3 (nivel 0) ... elemento 3.3.90.30 (3), desdobramento 3.3.90.30.01 (4), subelemento (5)
            inserir("CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, ID_PORTARIA, ATIVO)",
                    "70001, '30000000', NULL, 'DESPESAS CORRENTES', 0, '92037', 'S'", "70002, '33000000', 70001, 'OUTRAS DESPESAS CORRENTES', 1, '92037', 'S'",
                    "70003, '33900000', 70002, 'APLICACOES DIRETAS', 2, '92037', 'S'", "70004, '33903000', 70003, 'MATERIAL DE CONSUMO', 3, '92037', 'S'",
                    "70005, '33903001', 70004, 'MATERIAL DE CONSUMO', 4, '92037', 'S'", "70006, '3390300101', 70004, 'COMBUSTIVEIS', 5, '92037', 'S'");
            // Revenue accounts at level 6, with no parent.
            inserir("CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, NIVEL)", "70101, '1112020100', 'IPTU ORC', 6", "70102, '1112020200', 'ITBI ORC', 6");
            inserir("CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME, NIVEL)", "70001, '04', NULL, 'ADMINISTRACAO', 0", "70002, '122', 70001, 'ADMINISTRACAO GERAL', 1");
            inserir("CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_PARENTE, NOME, TIPO_UNIDADE, ID_TRIBUNAL)",
                    ex + "'020000', NULL, 'GABINETE', 'U', 1", ex + "'020100', '020000', 'SECRETARIA', 'E', 1");
            // Resource '07' and application '07100'. The fichas below use both, and the convenio
            // test expects '07100'.
            inserir("CONTABIL_RECURSO (ID_RECURSO, ID_PARENTE, NOME, NIVEL, TIPO)", "'07', NULL, 'TESOURO ORC', 0, 'P'", "'07100', '07', 'GERAL ORC', 1, 'P'");
            // Fichas 1 and 3 both point at the expense 70005 (level 4), differing only in the
            // budgeted value (12000 and 5000).
            inserir("CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_UNIDADE, ID_PROJETO, ID_PROGRAMA, ID_REGFUNCAO, ID_REGDESPESA, ID_RECURSO, ID_APLICACAO, TIPO_FICHA, VL_ORCADA)",
                    ex + "1, '020100', '2001', '0001', 70002, 70005, '07', '07100', 'O', 12000", ex + "3, '020100', '2001', '0001', 70002, 70005, '07', '07100', 'O', 5000");
        }
        return a;
    }

    /**
     * The cast to T is unchecked; the caller's declared type decides it.
     */
    protected static <T> T campo(Object alvo, String nome) {
        return Tela.campo(alvo, nome);
    }

    /** Chama o metodo (privado ou herdado) do nome e numero de argumentos dados, na thread de eventos. */
    protected static Object chamar(Object alvo, String nome, Object... args) throws Exception {
        return Tela.chamar(alvo, nome, args);
    }

    /** Seleciona na grade (JTable no campo tabela) a linha cuja primeira chave (no Vector linhas) e a dada. */
    protected static void selecionarLinha(Object lista, String tabela, String linhas, String chave) {
        selecionarLinha(lista, tabela, linhas, 0, chave);
    }

    /** Idem, comparando a chave da posicao dada. */
    protected static void selecionarLinha(Object lista, String tabela, String linhas, int posicao, String chave) {
        // Each row is a String[]. The key is compared after its single quotes are removed and it
        // is trimmed, so "'10077' " matches "10077".
        java.util.List<?> v = campo(lista, linhas);
        for (int i = 0; i < v.size(); i++) {
            if (((String[]) v.get(i))[posicao].replace("'", "").trim().equals(chave)) {
                ((javax.swing.JTable) campo(lista, tabela)).setRowSelectionInterval(i, i);
                return;
            }
        }
        // No matching row fails the test.
        throw new AssertionError("sem a linha " + chave);
    }

    /** Seleciona a linha de chave dada numa lista ModeloAbstratoBusca. */
    protected static void selecionarLinha(eddydata.modelo.abstrato.ModeloAbstratoBusca lista, String chave) {
        selecionarLinha(lista, "tabela", "chaves", chave);
    }

    /** Texto num campo privado (JTextField e derivados) da tela. */
    protected static void digitar(Object tela, String nomeCampo, String texto) {
        ((javax.swing.text.JTextComponent) campo(tela, nomeCampo)).setText(texto);
    }

    /** Seleciona no combo o item (CampoValor ou Valor) de chave dada. */
    protected static void selecionar(JComboBox<?> combo, Object chave) {
        Tela.selecionar(combo, chave);
    }

    /** O primeiro componente da classe dada dentro do container. */
    @SuppressWarnings("unchecked")
    protected static <T> T achar(Container c, Class<T> tipo) {
        // Depth-first in getComponents order; the container itself is not tested. Returns null
        // when nothing matches.
        for (Component f : c.getComponents()) {
            if (tipo.isInstance(f)) {
                return (T) f;
            }
            if (f instanceof Container) {
                T t = achar((Container) f, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Um painel do corpo, num container como o da janela principal. */
    protected static JPanel corpo(Component painel) {
        // Puts the list in a BorderLayout panel so it has a parent, as in the main window.
        JPanel corpo = new JPanel(new java.awt.BorderLayout());
        corpo.add(painel);
        return corpo;
    }

    /** Ultima mensagem de JOptionPane fechada. */
    protected static String mensagem() {
        // Null when no message has been closed yet; callers that call contains on it would then
        // fail with a NullPointerException.
        return mensagens.isEmpty() ? null : mensagens.get(mensagens.size() - 1);
    }

    /** Fecha as janelas do JasperViewer abertas pela pre-visualizacao e diz quantas eram. */
    protected static int fecharVisualizacoes() {
        int n = 0;
        // Only viewers still showing are disposed and counted.
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof net.sf.jasperreports.view.JasperViewer && f.isShowing()) {
                f.dispose();
                n++;
            }
        }
        return n;
    }

    /** Um INSERT por grupo de valores, na tabela e colunas dadas. */
    protected static void inserir(String tabelaEColunas, String... valores) throws Exception {
        for (String v : valores) {
            // One INSERT per group; the parentheses are added here, so each group holds SQL
            // literals with their own quotes.
            sql("INSERT INTO " + tabelaEColunas + " VALUES (" + v + ")");
        }
    }

    protected static void sql(String... comandos) throws Exception {
        Tela.sql(comandos);
    }

    /** Primeira coluna da primeira linha, ou null. */
    protected static Object valor(String consulta) throws Exception {
        return Tela.valor(consulta);
    }

    protected static int contar(String tabelaEFiltro) throws Exception {
        return Tela.contar(tabelaEFiltro);
    }
}
