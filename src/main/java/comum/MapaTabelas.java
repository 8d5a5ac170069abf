/*
 * Translates database table and column names into readable Portuguese descriptions, and back
 * again, for the USUARIO_ROTINA audit query. The constructor walks the fixed NOMES pairs once and
 * fills two maps, one from name to description and one from description to name, so each lookup is
 * a single map read. Both lookups fall back to their own argument when the key is absent. Every
 * instance builds its own copy of both maps from the same static table.
 */
package comum;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dicionário dos nomes de tabelas e campos do banco para as suas descrições, usado na
 * consulta da auditoria (USUARIO_ROTINA). Um nome desconhecido é a sua própria descrição.
 */
public class MapaTabelas {

    /**
     * Each row is {name, description}: index 0 feeds the name-to-description map and index 1 the
     * reverse map, so a new row needs both. All descriptions here are distinct; a repeated
     * description would leave only the later name in the reverse map.
     */
    private static final String[][] NOMES = {
        // tabelas
        {"RCMS", "Requisição (RCMS)"},
        {"RCMS_ITEM", "Item da requisição"},
        {"RCMS_FORNECEDOR", "Fornecedor da requisição"},
        {"RCMS_FORNECE_ITEM", "Cotação do item da requisição"},
        {"COMPRA", "Ordem de fornecimento"},
        {"COMPRA_ITEM", "Item da ordem de fornecimento"},
        {"COMPRA_PEDIDO", "Pedido"},
        {"COMPRA_PEDIDO_ITEM", "Item do pedido"},
        {"FORNECEDOR", "Fornecedor"},
        {"FORNECEDOR_TIPO", "Tipo de fornecedor"},
        {"ESTOQUE", "Almoxarifado"},
        {"ESTOQUE_MATERIAL", "Material"},
        {"ESTOQUE_DESTINO", "Destino"},
        {"CONTABIL_FICHA_DESPESA", "Ficha de despesa"},
        {"CONTABIL_FICHA_RECEITA", "Ficha de receita"},
        {"CONTABIL_DESPESA", "Despesa"},
        {"CONTABIL_RECEITA", "Receita"},
        {"CONTABIL_UNIDADE", "Unidade"},
        {"CONTABIL_EMPENHO", "Empenho"},
        {"CONTABIL_LIQUIDACAO", "Liquidação"},
        {"CONTABIL_PAGAMENTO", "Pagamento"},
        {"CONTABIL_CONVENIO", "Convênio"},
        {"CONTABIL_CONTRATO", "Contrato"},
        {"LICITACAO_PROCESSO", "Processo de licitação"},
        {"LICITACAO_MODALIDADE", "Modalidade de licitação"},
        // campos
        {"ID_RCMS", "Nº da requisição"},
        {"ID_REGRCMS", "Item da requisição (registro)"},
        {"ID_COMPRA", "Nº da ordem de fornecimento"},
        {"ID_ITEMCOMPRA", "Item da ordem de fornecimento (registro)"},
        {"ID_PEDIDO", "Nº do pedido"},
        {"ID_FORNECEDOR", "Código do fornecedor"},
        {"ID_TIPO", "Tipo"},
        {"ID_FICHA", "Ficha"},
        {"ID_SUBELEMENTO", "Subelemento"},
        {"ID_UNIDADE", "Código da unidade"},
        {"ID_ESTOQUE", "Código do almoxarifado"},
        {"ID_DESTINO", "Código do destino"},
        {"ID_MATERIAL", "Código do material"},
        {"ID_MODALIDADE", "Modalidade"},
        {"ID_LICITACAO", "Licitação"},
        {"ID_PROCESSO", "Processo"},
        {"ID_CONTRATO", "Código do contrato"},
        {"ID_ORGAO", "Órgão"},
        {"ID_EXERCICIO", "Exercício"},
        {"NOME", "Nome"},
        {"FANTASIA", "Nome fantasia"},
        {"CPF_CNPJ", "CPF/CNPJ"},
        {"ENDERECO", "Endereço"},
        {"NUMERO", "Número"},
        {"BAIRRO", "Bairro"},
        {"CIDADE", "Cidade"},
        {"ESTADO", "Estado"},
        {"CEP", "CEP"},
        {"FONE", "Telefone"},
        {"AUTORIZADO", "Autorizado"},
        {"DATA", "Data"},
        {"PRAZO", "Prazo"},
        {"VENCIMENTO", "Vencimento"},
        {"REQUERENTE", "Requerente"},
        {"REQUISITANTE", "Requisitante"},
        {"OBSERVACAO", "Observação"},
        {"DESCRICAO", "Descrição"},
        {"QUANTIDADE", "Quantidade"},
        {"UNIDADE", "Unidade de medida"},
        {"VALOR", "Valor"},
        {"VL_UNITARIO", "Valor unitário"},
        {"VL_DESCONTO", "Valor do desconto"},
        {"VL_IPI", "Valor do IPI"},
        {"VENCEDOR", "Vencedor"},
        {"EXCLUIDA", "Excluída"},
        {"IMPRESSO", "Impresso"},
        {"JUSTIFICATIVA_ADM", "Justificativa"},
        {"USUARIO", "Usuário"},
        {"OPERADOR", "Operador"},
        {"OBRIGATORIO", "Obrigatório"},
    };

    /**
     * Keeps the NOMES order, tables first and then columns, for whoever iterates getMapaCampo. A
     * repeated name would keep its first position but take the later description.
     */
    private final Map<String, String> mapaCampo = new LinkedHashMap<String, String>();
    /**
     * Only read by key in getCampo, so insertion order is not kept here.
     */
    private final Map<String, String> mapaDescricao = new HashMap<String, String>();

    public MapaTabelas() {
        for (String[] par : NOMES) {
            mapaCampo.put(par[0], par[1]);
            mapaDescricao.put(par[1], par[0]);
        }
    }

    /** Descrição de uma tabela ou campo; o próprio nome quando não é conhecido. */
    public String getDescricao(String campo) {
        // For example, "ID_RCMS" gives "Nº da requisição", while an unlisted "XYZ" comes back as
        // "XYZ". A null argument finds nothing and returns null.
        String descricao = mapaCampo.get(campo);
        return descricao == null ? campo : descricao;
    }

    /** Nome da tabela ou campo de uma descrição; a própria descrição quando não é conhecida. */
    public String getCampo(String descricao) {
        // Inverse of getDescricao: "Código do fornecedor" gives "ID_FORNECEDOR", and text that is
        // not a listed description is returned as given.
        String campo = mapaDescricao.get(descricao);
        return campo == null ? descricao : campo;
    }

    /**
     * Returns the same map the lookups read, not a copy, in NOMES order.
     */
    public Map<String, String> getMapaCampo() {
        return mapaCampo;
    }
}
